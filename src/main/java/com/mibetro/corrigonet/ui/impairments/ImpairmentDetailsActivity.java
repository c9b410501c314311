/*
 * Shows a read-only details screen for one impairment picked from a list. init reads the list item
 * from the intent, and createDataSource and getTitleProvider both use it, so it must be present
 * before they run. The data source loads the full details by the item's server id. createUI
 * inflates the layout and looks up the field views, and onFillUI then fills their labels and
 * values and rebuilds one tappable row per notification. The action bar offers extend and restore
 * actions on the loaded impairment. An OK result carrying the notification-confirmation request
 * code is passed to the base notifications handler.
 */
package com.mibetro.corrigonet.ui.impairments;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.HeaderView;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.ActivityWithDataSource;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.helpers.UIContactAtHelper;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.enterprise.R;

public class ImpairmentDetailsActivity extends ActivityWithDataSource<ImpairmentDetailsDataSource, ImpairmentDetailsDataSource.DataHolder> {
    /**
     * This field is set only in init. createDataSource reads its server id and getTitleProvider
     * reads its community name.
     */
    private ImpairmentsListItem _impairmentListItem;

    private HorizontalLabelValueLayout _typeField;
    private HorizontalLabelValueLayout _addressField;
    private HorizontalLabelValueLayout _startDateField;
    private HorizontalLabelValueLayout _durationField;
    private HorizontalLabelValueLayout _creatorField;
    private HorizontalLabelValueLayout _descriptionField;
    private HorizontalLabelValueLayout _reasonField;

    private HeaderView _notificationsHeader;
    private LinearListView _notificationsContainer;

    public static final String INTENT_IMPAIRMENT_LIST_ITEM = "impairmentListItem";

    @Override
    public void init(Intent in) {
        super.init(in);

        _impairmentListItem = IntentHelper.getParcelableExtra(in, INTENT_IMPAIRMENT_LIST_ITEM);
    }

    @Override
    public ImpairmentDetailsDataSource createDataSource(Intent intent) {
        // Only the server id travels to the data source; everything shown on screen comes from the
        // loaded details, not from the list item.
        return new ImpairmentDetailsDataSource(_impairmentListItem.getServerId());
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        // The title shows the community name from the list item, so it is available before the
        // details finish loading.
        return StaticTitleProvider.fromLS(LS.fromString(_impairmentListItem.getCommunityName()));
    }

    @Override
    public void createUI() {
        setContentView(R.layout.impairment_details);

        _typeField = (HorizontalLabelValueLayout) findViewById(R.id.impairment_type);
        _addressField = (HorizontalLabelValueLayout) findViewById(R.id.impairment_address);
        _startDateField = (HorizontalLabelValueLayout) findViewById(R.id.impairment_start_date);
        _durationField = (HorizontalLabelValueLayout) findViewById(R.id.impairment_duration);
        _creatorField = (HorizontalLabelValueLayout) findViewById(R.id.impairment_creator);
        _descriptionField = (HorizontalLabelValueLayout) findViewById(R.id.impairment_description);
        _reasonField = (HorizontalLabelValueLayout) findViewById(R.id.impairment_reason);

        _notificationsHeader = (HeaderView) findViewById(R.id.impairment_notifications_header);
        _notificationsContainer = (LinearListView) findViewById(R.id.impairment_notifications_container);
    }

    @Override
    public void onFillUI(ImpairmentDetailsDataSource.DataHolder dataHolder) {
        super.onFillUI(dataHolder);

        ImpairmentDetails impairment = dataHolder.getImpairment();

        _typeField.setLabel(2131820786);
        _typeField.setValue(impairment.getTypeDisplayableName());

        _addressField.setLabel(2131821431);
        _addressField.setValue(impairment.getCommunityAddress());

        _startDateField.setLabel(2131821437);
        _startDateField.setValue(getString(DateTools.formatDateTime(impairment.getStartDate())));

        _durationField.setLabel(2131820875);
        _durationField.setValue(DateTools.formatDuration(impairment.getDuration()));

        _creatorField.setLabel(2131821432);
        _creatorField.setValue(impairment.getCreatorEmployeeName());

        _descriptionField.setLabel(2131821438);
        _descriptionField.setValue(impairment.getDescription());

        _reasonField.setLabel(2131821446);
        _reasonField.setValue(impairment.getReason());

        // The notifications header is hidden when the list is empty and shown otherwise; its text
        // is set either way.
        final boolean hasNotifications = impairment.getNotifications().size() > 0;
        _notificationsHeader.setVisibility(hasNotifications ? View.VISIBLE : View.GONE);
        _notificationsHeader.setText(getStringFromResId(2131821436));

        // Clearing first means that each refill of the UI rebuilds the notification rows instead
        // of appending duplicates.
        _notificationsContainer.removeAllViews();
        for (ImpairmentNotification notification : impairment.getNotifications()) {
            _notificationsContainer.addView(createNotificationView(_notificationsContainer, notification));
        }
    }

    private View createNotificationView(ViewGroup viewGroup, ImpairmentNotification notification) {
        HorizontalLabelValueIconLayout notificationView = FieldFactory.getHorizontalLabelValueArrowLayout(viewGroup);
        notificationView.setLabel(getString(notification.getDisplayableName()));
        notificationView.setValue(notification.getContactAddress());
        // Each row's click listener is built from that row's contact address.
        notificationView.setOnClickListenerAndArrow(UIContactAtHelper.getContactAtClickListener(this, notification.getContactAddress()));
        return notificationView;
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder builder) {
        super.onCreateOptionsMenu(builder);

        builder.addToActionBar(2131821429, R.drawable.ic_menu_impairment_extend,
                new ActivityAction<BaseActivity>() {
                    @Override
                    public void onAction(BaseActivity activity) {
                        // The impairment is read from the data source when the action is tapped,
                        // so the action always receives the most recently loaded details.
                        new ExtendImpairmentAction().showNotificationsScreenOrDoAction(activity, getDataSource().getDataHolder().getImpairment());
                    }
                });

        builder.addToActionBar(2131821430, R.drawable.ic_menu_impairment_restore,
                new ActivityAction<BaseActivity>() {
                    @Override
                    public void onAction(BaseActivity activity) {
                        new RestoreImpairmentAction().showNotificationsScreenOrDoAction(activity, getDataSource().getDataHolder().getImpairment());
                    }
                });
    }

    @Override
    public void onOkResult(int requestCode, Intent data) {
        super.onOkResult(requestCode, data);

        // Results with any other request code are handled only by super.onOkResult.
        if (requestCode == AbstractImpairmentAction.CONFIRM_IMPAIRMENT_NOTIFICATIONS_REQUEST_CODE) {
            BaseImpairmentNotificationsActivity.handleImpairmentNotificationsResult(this, data);
        }
    }

    @Override
    public boolean isSafeForNotifications() {
        return true;
    }
}
