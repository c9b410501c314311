/*
 * Collects a primary email address twice before login and sends it to the server. show() places
 * the caller's UserInputHelpersContainer in the intent, and init() reads it back. createUI binds
 * the fields, and fillDataHolderImpl copies their text into a UIDataHolder. Validation rejects
 * empty, mismatched or invalid input. save() then sends an AddPrimaryEmailMessage in the
 * background and hands the result to the container.
 */
package com.mibetro.corrigonet.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.RequestsSequence;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.Notification;
import com.mibetro.common.ui.NotificationListView;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.controls.TextInputLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.common.utils.tools.Validation;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.enterprise.R;

public class AddPrimaryEmailActivity extends ActivityWithDataHolder<AddPrimaryEmailActivity.UIDataHolder, AddPrimaryEmailActivity.DataHolder, AddPrimaryEmailActivity.DataSource> {

    /**
     * The intent key shared by show() and init(); both must use it for the container to reach this
     * screen.
     */
    private static final String INTENT_INPUT_HELPERS_CONTAINER = "inputHelpersContainer";

    private TextInputLayout _emailFieldLayout;
    private TextInputLayout _emailConfirmationFieldLayout;
    private RelativeLayout _container;
    private Button _addEmailButton;
    private NotificationListView _notificationListView;

    /**
     * Set in init() and read when the save task handles its result.
     */
    private UserInputHelpersContainer _inputHelpersContainer;

    /**
     * Entry point used by AddEmailAddressHelper. The container must go through IntentHelper so
     * that init() can read it back under the same key.
     */
    public static void show(LoginUiContext context, UserInputHelpersContainer helpersContainer) {
        Intent intent = new Intent(context.getWrappedContext(), AddPrimaryEmailActivity.class);
        IntentHelper.putExtra(intent, INTENT_INPUT_HELPERS_CONTAINER, helpersContainer);
        context.startActivity(intent);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.title_add_primary_email);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // Must be set before the save task's result handler runs, because that handler calls
        // handleResult on this field.
        _inputHelpersContainer = IntentHelper.getParcelableExtra(intent, INTENT_INPUT_HELPERS_CONTAINER);
    }

    @Override
    public void createUI() {
        setContentView(R.layout.add_primary_email);
        _container = findViewById(R.id.add_primary_email_container);
        _emailFieldLayout = findViewById(R.id.add_primary_email_email_field_layout);
        _emailConfirmationFieldLayout = findViewById(R.id.add_primary_email_email_confirmation_field_layout);
        _addEmailButton = findViewById(R.id.add_primary_email_add_email_button);
        _notificationListView = findViewById(R.id.add_primary_email_notification_view);
        _emailFieldLayout.setHint(R.string.enter_your_primary_email_address_hint);
        _emailConfirmationFieldLayout.setHint(R.string.enter_your_email_once_more);
        // Both fields use the layout's required behaviour, and fillValidationUi repeats the
        // emptiness check itself.
        _emailFieldLayout.setRequiredBehaviorEnabled(true);
        _emailConfirmationFieldLayout.setRequiredBehaviorEnabled(true);
        // The button goes through the base class's submit listener rather than calling save()
        // directly.
        _addEmailButton.setOnClickListener(getSubmitClickListener());
    }

    @Override
    public boolean fillValidationUi(UIDataHolder uiDataHolder) {
        hideKeyboard();
        // The non-short-circuit & runs both checks even when the first one fails, so each empty
        // field gets its own error state. With &&, an empty email would leave the confirmation
        // field unchecked. The result combines both calls.
        return ValidationMessageBuilder.checkInputLayoutValid(_emailFieldLayout,
                getStringFromResId(R.string.validation_field_is_empty), StringTools.isEmpty(uiDataHolder.getEmail())) & ValidationMessageBuilder.checkInputLayoutValid(_emailConfirmationFieldLayout,
                getStringFromResId(R.string.validation_field_is_empty), StringTools.isEmpty(uiDataHolder.getEmailConfirmation()));
    }

    @Override
    public void onFillUI(final DataHolder holder, final UIDataHolder uiDataHolder) {
        super.onFillUI(holder, uiDataHolder);
        _container.setVisibility(View.VISIBLE);
        _emailFieldLayout.setText(uiDataHolder.getEmail());
        _emailConfirmationFieldLayout.setText(uiDataHolder.getEmailConfirmation());
        _notificationListView.setVisibility(View.VISIBLE);
        Notification notification = new Notification(LS.fromResId(R.string.hint_enter_email));
        _notificationListView.setInstructionNotifications(notification);
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder uiDataHolder) {
        // Copies the current text into the holder; validation and save work from these values, not
        // from the fields.
        uiDataHolder.setEmail(_emailFieldLayout.getStringValue());
        uiDataHolder.setEmailConfirmation(_emailConfirmationFieldLayout.getStringValue());
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolder dataHolder, ValidationMessageBuilder validationMessageBuilder) {
        super.fillValidationMessageBuilder(dataHolder, validationMessageBuilder);
        // The checks run in order and stop at the first failure, so at most one of these warnings
        // is added per pass.
        if (StringTools.isEmpty(dataHolder.getEmail()) || StringTools.isEmpty(dataHolder.getEmailConfirmation())) {
            validationMessageBuilder.addWarning(R.string.required);
            return;
        }
        if (!dataHolder.getEmail().equalsIgnoreCase(dataHolder.getEmailConfirmation())) {
            validationMessageBuilder.addWarning(R.string.warning_email_missmatch);
            return;
        }
        // Only the first field is checked, which is enough because the two were just found equal
        // apart from case.
        if (!Validation.isValidEmailsList(dataHolder.getEmail())) {
            validationMessageBuilder.addWarning(R.string.invalid_email);
        }
    }

    @Override
    public void save(UIDataHolder uiHolder) {
        // The request runs as a SAVE task off the UI thread. uiHolder comes from save()'s
        // parameter, so the message carries the email the holder had when save() was called.
        executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
            @Override
            public void makeBackgroundJobImpl() throws Exception {
                getContext().getClient().sendMessage(new AddPrimaryEmailMessage(uiHolder.getEmail()), RequestsSequence.OnlineMessages);
            }

            @Override
            public void handleResult(MibetroUiContext context) {
                // Hands the finished step to the container that show() put in the intent.
                _inputHelpersContainer.handleResult(context);
            }
        });
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }

    @Override
    public boolean isPreLoginActivity() {
        return true;
    }

    /**
     * Per-screen state holding both typed emails. Its parcel constructor reads the two strings in
     * the order writeToParcel writes them, after the superclass fields.
     */
    public static class UIDataHolder extends BaseDataHolder {

        private String _email;
        private String _emailConfirmation;

        public UIDataHolder() {
        }

        private UIDataHolder(ParcelReader in) {
            super(in);
            _email = in.readString();
            _emailConfirmation = in.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);
            out.writeString(_email);
            out.writeString(_emailConfirmation);
        }

        public String getEmail() {
            return _email;
        }

        public void setEmail(String email) {
            _email = email;
        }

        public String getEmailConfirmation() {
            return _emailConfirmation;
        }

        public void setEmailConfirmation(String emailConfirmation) {
            _emailConfirmation = emailConfirmation;
        }
    }

    /**
     * Creates an empty DataHolder, since this screen has no stored data to load.
     */
    public static class DataSource extends EmptyDataSource<AddPrimaryEmailActivity.DataHolder> {

        public DataSource() {
        }

        public DataSource(ParcelReader src) {
            super(src);
        }

        @Override
        public AddPrimaryEmailActivity.DataHolder createEmptyDataHolder() {
            return new AddPrimaryEmailActivity.DataHolder();
        }
    }

    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<AddPrimaryEmailActivity.UIDataHolder> {

        public DataHolder() {
        }

        public DataHolder(AbstractDataHolder src) {
            super(src);
        }

        @Override
        public AddPrimaryEmailActivity.UIDataHolder createDataHolder(MibetroContext context, Intent extras) {
            return new AddPrimaryEmailActivity.UIDataHolder();
        }
    }

    /**
     * Request carrying the entered email as its only attribute. The private constructor limits
     * creation to code inside this activity.
     */
    public static class AddPrimaryEmailMessage extends BaseSingleMessage {

        private final String _email;

        private AddPrimaryEmailMessage(String email) {
            _email = email;
        }

        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
            request.attribute("e", _email);
        }

        @Override
        public String getTagName() {
            return "uue";
        }

    }
}
