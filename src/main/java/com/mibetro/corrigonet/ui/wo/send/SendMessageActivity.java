/*
 * Wizard screen where the user writes a message and, when the recipient's isWon() is false, an
 * email address. show() puts the MessageStep and its SendWoDataHolder into the intent. init()
 * reads both back, and DataHolder.createDataHolder reads the wizard data again from the same
 * intent to seed the editable UIDataHolder. onFillUI pushes that holder into the views,
 * fillDataHolderImpl pulls edits back, and fillValidationMessageBuilder checks them. save() then
 * copies email and message into the wizard data and lets the step produce the next action in a
 * background task.
 */
package com.mibetro.corrigonet.ui.wo.send;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.DefaultEditFieldLayout;
import com.mibetro.common.ui.controls.EditText;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.common.utils.tools.Validation;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.wo.send.steps.MessageStep;
import com.mibetro.enterprise.R;

public class SendMessageActivity extends ActivityWithDataHolder<SendMessageActivity.UIDataHolder,
        SendMessageActivity.DataHolder, SendMessageActivity.DataSource> {

    /**
     * These keys must match between show(), init() and DataHolder.createDataHolder, which all use
     * them.
     */
    private static final String INTENT_WIZARD_STEP = "wizardStep";
    private static final String INTENT_WIZARD_DATA = "wizardData";

    /**
     * Character cap applied to the message field through setMaxLengthFilter in onFillUI.
     */
    private static final int MAX_MESSAGE_LENGTH = 3072;

    private HorizontalLabelValueLayout _recipient;
    private DefaultEditFieldLayout _email;
    private EditText _message;
    private Button _saveBtn;
    /**
     * Wizard state taken from the intent; the edited email and message only reach it in save().
     */
    private SendWoDataHolder _wizardData;
    private MessageStep _wizardStep;
    private View _fakeFocusView;

    public static void show(MibetroUiContext mibetroUiContext, MessageStep messageStep) {
        final Intent intent = mibetroUiContext.createIntent(SendMessageActivity.class);
        IntentHelper.putExtra(intent, INTENT_WIZARD_STEP, messageStep);
        IntentHelper.putExtra(intent, INTENT_WIZARD_DATA, messageStep.getWizardData());
        mibetroUiContext.startActivityForResult(intent, BaseActivity.START_ACTIVITY_FAKE_REQUEST_CODE);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // Must run before onFillUI, validation and save, which all dereference _wizardStep and
        // _wizardData.
        _wizardStep = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_STEP);
        _wizardData = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_DATA);
    }

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.General_Message);
    }

    @Override
    public void createUI() {
        setContentView(R.layout.wo_send_message);
        _recipient = (HorizontalLabelValueLayout) findViewById(R.id.send_message_recipient);
        _email = (DefaultEditFieldLayout) findViewById(R.id.send_message_email);
        _message = (EditText) findViewById(R.id.send_message_text);
        _saveBtn = (Button) findViewById(R.id.send_message_continue_btn);
        _fakeFocusView = findViewById(R.id.fake_focus_view);
        // the fake view takes focus so that no input field is focused by default
        _fakeFocusView.requestFocus();
    }

    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);
        _recipient.setLabelAndBigValueWeights();
        _recipient.setLabel(R.string.General_To);
        // The recipient must already be set on the wizard data when this screen opens, or this
        // line fails on null.
        _recipient.setValue(_wizardData.getRecipient().getDisplayableNameForUi());

        // The field is hidden for recipients whose isWon() is true, and
        // fillValidationMessageBuilder skips the email checks in the same case, so the two
        // conditions must stay in step.
        _email.setVisibility(_wizardData.getRecipient().isWon() ? View.GONE : View.VISIBLE);
        _email.setLabelAndBigValueWeights();
        _email.setLabel(R.string.General_Email);
        _email.setValue(uiDataHolder.getEmail());
        // This only marks the field as required; the actual empty check happens in
        // fillValidationMessageBuilder.
        _email.setIsRequired(true);

        _message.setText(uiDataHolder.getMessage());
        _message.setHint(getStringFromResId(R.string.Messaging_AddMessageLabel));
        // Typed or pasted text beyond 3072 characters is cut off by the filter.
        _message.setMaxLengthFilter(MAX_MESSAGE_LENGTH);

        _saveBtn.setOnClickListener(getSubmitClickListener());
        _saveBtn.setText(getStringFromResId(R.string.Next));
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder uiDataHolder) {
        // The email is read even while the field is hidden, so a value seeded in UIDataHolder
        // still flows back unchanged.
        uiDataHolder.setEmail(_email.getValue());
        uiDataHolder.setMessage(_message.getStringValue());
    }

    @Override
    public void fillValidationMessageBuilder(final UIDataHolder dataHolder,
                                             final ValidationMessageBuilder builder) {
        super.fillValidationMessageBuilder(dataHolder, builder);
        // Email rules apply only when isWon() is false: an empty value gives the required warning,
        // and any other value goes through isValidEmailsList, which may accept several addresses.
        // Example: "" yields only the empty warning; a non-empty invalid value yields only the
        // invalid-email warning.
        if (!_wizardData.getRecipient().isWon()) {
            if (StringTools.isEmpty(dataHolder.getEmail())) {
                builder.addEmptyWarning(R.string.General_Email);
            } else {
                if (!Validation.isValidEmailsList(dataHolder.getEmail())) {
                    builder.addWarning(R.string.General_Err_InvalidEmail);
                }
            }
        }
        // The message is required for every recipient type.
        if (StringTools.isEmpty(dataHolder.getMessage())) {
            builder.addEmptyWarning(2131822254);
        }
    }

    @Override
    public void save(final UIDataHolder dataHolder) {
        // The wizard data is updated inside the background job, so handleResult sees the new email
        // and message. The DelegatedUIAction it returns is what the task hands back.
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext backgroundContext) throws Exception {
                _wizardData.setEmail(dataHolder.getEmail());
                _wizardData.setMessage(dataHolder.getMessage());
                return _wizardStep.handleResult(backgroundContext, _wizardData, false);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        // A Next item with an arrow icon stands in for the standard save item, which
        // shouldShowSaveMenuItem turns off.
        addCustomSaveMenuItem(menuBuilder, LS.fromResId(R.string.Next),
                R.drawable.ic_menu_next_arrow);
    }

    @Override
    public boolean shouldShowSaveMenuItem(DataHolder dataHolder) {
        return false;
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        // Nothing is loaded here: the form is seeded from the intent through
        // DataHolder.createDataHolder.
        return new DataSource();
    }

    /**
     * Editable copy of the email and message, kept separate from the wizard data so that
     * parcelling preserves unsaved edits.
     */
    public static class UIDataHolder extends BaseDataHolder {

        private String _email;
        private String _message;

        public UIDataHolder(SendWoDataHolder wizardData) {
            // If the recipient is a plain email-address item, the email typed earlier into the
            // wizard data is reused; otherwise the recipient's own email is taken. Example: a
            // contact recipient with an address on file pre-fills that address.
            _email = wizardData.getRecipient().isEmailAddressItem() ?
                    wizardData.getEmail() : wizardData.getRecipient().getEmail();
            _message = wizardData.getMessage();
        }

        /**
         * Read order must mirror writeToParcel: base state first, then email, then message.
         */
        private UIDataHolder(ParcelReader parcelReader) {
            super(parcelReader);
            _email = parcelReader.readString();
            _message = parcelReader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeString(_email);
            parcelWriter.writeString(_message);
        }

        public String getEmail() {
            return _email;
        }

        public void setEmail(String email) {
            _email = email;
        }

        public String getMessage() {
            return _message;
        }

        public void setMessage(String message) {
            _message = message;
        }
    }

    /**
     * Holds no data of its own; its role is to build the UIDataHolder from the intent.
     */
    public static class DataHolder extends AbstractDataHolder implements
            IEditDataHolder<UIDataHolder> {

        public DataHolder() {
        }

        public DataHolder(DataHolder source) {
            super(source);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext ctx, Intent intent) {
            // Reads the wizard data straight from the intent, because this static class cannot
            // reach the activity's _wizardData.
            SendWoDataHolder wizardData = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_DATA);
            return new UIDataHolder(wizardData);
        }
    }

    public static class DataSource extends EmptyDataSource<DataHolder> {

        public DataSource() {
        }

        /**
         * Relies entirely on EmptyDataSource for parcelling, since it adds no fields.
         */
        private DataSource(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }


}
