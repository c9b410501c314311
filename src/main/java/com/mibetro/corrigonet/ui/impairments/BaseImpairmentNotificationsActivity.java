/*
 * Shows an impairment's phone notifications as a checklist before the update is sent.
 * showImpairmentNotificationsScreen puts the impairment and the action into the launch intent, and
 * init reads both back. createUI builds a header, a row container and a done button, and onFillUI
 * rebuilds one checkbox row for each phone notification, keeping the checked state in the UI data
 * holder. Validation warns when a phone notification is left unchecked. save hands the impairment
 * to the action, which sends it and returns its after-action to the caller; the caller runs it
 * through handleImpairmentNotificationsResult.
 */
package com.mibetro.corrigonet.ui.impairments;

import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.HeaderView;
import com.mibetro.common.ui.controls.layout.AbstractCheckboxLabelValueIconLayout;
import com.mibetro.common.ui.controls.layout.HorizontalCheckboxLabelValueIconLayout;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.helpers.UIContactAtHelper;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.enterprise.R;

import java.util.List;

public abstract class BaseImpairmentNotificationsActivity<UIDataHolderT extends BaseImpairmentNotificationsActivity.BaseImpairmentNotificationsDataHolder,
        DataHolderT extends IEditDataHolder<UIDataHolderT>,
        DataSourceT extends EmptyDataSource<DataHolderT>>
        extends ActivityWithDataHolder<UIDataHolderT, DataHolderT, DataSourceT> {


    private static final String INTENT_IMPAIRMENT_DETAILS = "impairmentDetails";
    /**
     * Same string as AbstractImpairmentAction.INTENT_IMPAIRMENT_AFTER_ACTION, but used only in the
     * launch intent, while that key is used in the result intent.
     */
    private static final String INTENT_IMPAIRMENT_ACTION = "impairmentAction";

    /**
     * Both fields are set in init and then read by getTitleProvider, onFillUI, validation and
     * save, so those calls depend on init having run first.
     */
    protected ImpairmentDetails _impairment;
    protected AbstractImpairmentAction _impairmentAction;

    /**
     * Holds only the notification rows; it is assigned in createNotificationsUI and emptied on
     * every fill.
     */
    private ViewGroup _notificationsContainer;

    /**
     * One listener is shared by every row; the checkbox tag is the notification's index in the
     * full list and serves as the key in the holder.
     */
    private final CompoundButton.OnCheckedChangeListener _checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Integer tag = (Integer) buttonView.getTag();
            if (tag == null) {
                throw new IllegalStateException("Tag must be assigned to this view in onFillUi().");
            }
            getUiDataHolder().notifications.put(tag, isChecked);
        }
    };

    //
    //  static interface
    //

    public static void showImpairmentNotificationsScreen(MibetroUiContext context,
                                                         Class<? extends BaseImpairmentNotificationsActivity<?, ?, ?>> screen,
                                                         ImpairmentDetails impairment,
                                                         AbstractImpairmentAction afterAction) {
        Intent intent = context.createIntent(screen);
        IntentHelper.putExtra(intent, INTENT_IMPAIRMENT_DETAILS, impairment);
        IntentHelper.putExtra(intent, INTENT_IMPAIRMENT_ACTION, afterAction);
        // The fixed request code lets the calling screen recognise this screen's result.
        context.startActivityForResult(intent,
                AbstractImpairmentAction.CONFIRM_IMPAIRMENT_NOTIFICATIONS_REQUEST_CODE);
    }

    public static void handleImpairmentNotificationsResult(BaseActivity impairmentActivity, Intent data) {
        // Reads the extra that doAction put into the OK result; when it is absent, nothing runs.
        ActivityAction impairmentAction = (ParcelableActivityAction) IntentHelper.getParcelableExtra(data,
                AbstractImpairmentAction.INTENT_IMPAIRMENT_AFTER_ACTION);
        if (impairmentAction != null) {
            impairmentAction.onAction(impairmentActivity);
        }
    }

    //
    //  public interface
    //

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // Reads back the two extras that showImpairmentNotificationsScreen wrote under these keys.
        _impairment = (ImpairmentDetails) IntentHelper.getParcelableExtra(intent, INTENT_IMPAIRMENT_DETAILS);
        _impairmentAction = (AbstractImpairmentAction) IntentHelper.getParcelableExtra(intent, INTENT_IMPAIRMENT_ACTION);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        // The action chooses the title, so _impairmentAction must already be set by init.
        return StaticTitleProvider.fromResId(_impairmentAction.getNotificationsScreenTitleId());
    }

    @Override
    public void createUI() {
        ScrollView rootView = new ScrollView(this);
        LinearLayout scrollableLayout = new LinearLayout(this);
        scrollableLayout.setOrientation(LinearLayout.VERTICAL);
        // All content goes into one vertical layout inside a ScrollView, so a long list can
        // scroll.
        createNotificationsUI(scrollableLayout);
        rootView.addView(scrollableLayout);
        setContentView(rootView);
    }

    @Override
    public void onFillUI(DataHolderT dataHolder, UIDataHolderT uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);

        // Clearing first makes a repeated fill rebuild the rows instead of appending a second
        // copy.
        _notificationsContainer.removeAllViews();
        List<ImpairmentNotification> notifications = _impairment.getNotifications();
        // Looping by index keeps each row's key equal to its position in the whole list, so keys
        // skip non-phone entries: for [non-phone, phone, phone] the rows get keys 1 and 2.
        for (int i = 0; i < notifications.size(); i++) {
            ImpairmentNotification notification = notifications.get(i);
            if (notification.isPhone()) {
                AbstractCheckboxLabelValueIconLayout view =
                        createNotificationView(_notificationsContainer, notification);
                // The tag must be set before the listener is attached, because the listener throws
                // when it finds no tag.
                view.setCheckboxTag(i);
                // Detaching the listener stops the programmatic setChecked from writing back into
                // the holder. SparseBooleanArray.get returns false for a key it does not hold, so
                // a row never touched starts unchecked.
                view.removeOnCheckedChangeListener(_checkListener);
                view.setChecked(uiDataHolder.notifications.get(i));
                view.addOnCheckedChangeListener(_checkListener);
                _notificationsContainer.addView(view);
            }
        }

        // Checked after the loop, so the placeholder appears only when no phone notification
        // produced a row.
        if (_notificationsContainer.getChildCount() == 0) {
            _notificationsContainer.addView(
                    createNoPhoneNotificationsView(_notificationsContainer));
        }
    }

    /**
     * Creates header, notification list and done button layout.
     */
    public void createNotificationsUI(ViewGroup rootLayout) {
        rootLayout.addView(createNotifyByPhoneHeader(rootLayout));
        // The container is stored here for onFillUI, so createUI must run before any fill.
        rootLayout.addView(_notificationsContainer = FieldFactory.getLinearListView(rootLayout));
        rootLayout.addView(createDoneButton());
    }

    /**
     * Updates the impairment, sends it to server and finishes activity.
     */
    @Override
    public void save(UIDataHolderT dataHolder) {
        // The update hook runs before doAction so the impairment that is sent reflects the screen;
        // in this class the hook does nothing.
        updateImparment(dataHolder);
        _impairmentAction.doAction(this, _impairment);
    }

    //
    //  overrides
    //

    /**
     * Warns when any phone notification is left unchecked.
     */
    @Override
    public void fillValidationMessageBuilder(UIDataHolderT uiDataHolder, ValidationMessageBuilder validationBuilder) {
        super.fillValidationMessageBuilder(uiDataHolder, validationBuilder);
        // Every phone notification is checked. A missing key reads as false, so a box never
        // touched warns just like a box ticked and then cleared.
        List<ImpairmentNotification> notifications = _impairment.getNotifications();
        for (int i = 0; i < notifications.size(); i++) {
            if (notifications.get(i).isPhone() && !uiDataHolder.notifications.get(i)) {
                validationBuilder.addWarning(R.string.impairment_alert_notify_by_notify_all);
                // One warning is enough, so the loop stops at the first unchecked phone row.
                break;
            }
        }
    }

    @Override
    public void fillDataHolderImpl(UIDataHolderT uiDataHolder) {
    }

    /**
     * Empty here, so a subclass that does not override it sends the impairment unchanged.
     */
    public void updateImparment(UIDataHolderT uiDataHolder) {
    }

    private HeaderView createNotifyByPhoneHeader(ViewGroup parent) {
        HeaderView field = FieldFactory.getHeaderField(parent);
        field.setText(getStringFromResId(R.string.impairment_notify_by_phone));
        return field;
    }

    private HorizontalCheckboxLabelValueIconLayout createNotificationView(ViewGroup parent,
                                                                          ImpairmentNotification notification) {
        HorizontalCheckboxLabelValueIconLayout view =
                FieldFactory.getHorizontalCheckboxLabelValueArrowLayout(parent);
        view.setLabel(getString(notification.getDisplayableName()));
        view.setValue(notification.getContactAddress());
        view.setOnClickListenerAndArrow(UIContactAtHelper.getPhoneContactAtClickListener(this,
                notification.getContactAddress(), true));
        return view;
    }

    private View createNoPhoneNotificationsView(ViewGroup parent) {
        LabelIconLayout view = FieldFactory.getLabelArrowLayout(parent);
        view.setLabel(getStringFromResId(R.string.no_phone_impairment_notifications_found));
        return view;
    }

    private Button createDoneButton() {
        Button view = new Button(this);
        view.setText(getStringFromResId(R.string.done));
        view.setOnClickListener(getSubmitClickListener());
        return view;
    }

    //
    //  subclasses
    //

    public static class BaseImpairmentNotificationsDataHolder extends BaseDataHolder {

        /**
         * Checked state of phone notifications, keyed by index in the impairment's notification list.
         */
        public SparseBooleanArray notifications = new SparseBooleanArray();

        public BaseImpairmentNotificationsDataHolder() {
        }

        /**
         * Restores the checked states after the base state, in the same order that writeToParcel
         * writes them.
         */
        public BaseImpairmentNotificationsDataHolder(ParcelReader reader) {
            super(reader);
            notifications = reader.readSparseBooleanArray();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeSparseBooleanArray(notifications);
        }
    }

}
