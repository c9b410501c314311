/*
 * Shows the flags on one work order as a list loaded from the server, and lets the user clear all
 * of them. The DataSource first loads the work order through its WODataSource. It then sends a
 * FlagListMessage that carries that order's server id. Each element in the reply is parsed into a
 * Flag and drawn by fillItemView as reason, author, date and an optional comment. The clear-flags
 * menu item opens a confirmation dialog whose OK runs DeleteAllAction, which wraps the clear
 * action in a location-permission step. The item is shown only when the order is neither read-only
 * nor a historical view.
 */
package com.mibetro.corrigonet.ui.wo;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.activities.lists.ListHelper;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueImageButtonLayout;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.ui.gps.ActionWithLocationPermission;
import com.mibetro.corrigonet.ui.gps.ActivityActionWithGpsLocation;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

public class LegacyFlagListActivity extends BaseFilteredListActivity<LegacyFlagListActivity.Flag, LegacyFlagListActivity.DataSource, SimpleOnlineListDataHolder<LegacyFlagListActivity.Flag>> implements WorkOrderUiContext {
    /**
     * Read from the intent in init. onPrepareOptionsMenu combines it with the data source's
     * historical-view flag to decide whether clearing is offered.
     */
    private boolean _isWoReadOnly;

    /**
     * Kept from onCreateOptionsMenu so that onPrepareOptionsMenu can toggle its visibility.
     * onPrepareOptionsMenu dereferences it, so menu creation must run before menu preparation.
     */
    private MenuItem _menuItemClearFlags;

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _isWoReadOnly = IntentHelper.getReadOnly(intent);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        // The intent is passed on, and the data source builds its WODataSource from the same
        // intent.
        return new DataSource(intent);
    }

    @Override
    public TitleProvider<? super SimpleOnlineListDataHolder<LegacyFlagListActivity.Flag>> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131822401);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper layoutInflater, ViewGroup parent, int listItemType) {
        return layoutInflater.inflate(R.layout.wo_flags_item, parent, false);
    }

    @Override
    public void fillItemView(View itemView, Flag data, int position) {
        LinearListView container = (LinearListView) itemView.findViewById(R.id.wo_flag_container);
        container.setSupportShowDividers(2);

        HorizontalLabelValueImageButtonLayout reason = (HorizontalLabelValueImageButtonLayout) itemView.findViewById(R.id.wo_flag_reason);
        HorizontalLabelValueLayout author = (HorizontalLabelValueLayout) itemView.findViewById(R.id.wo_flag_author);
        HorizontalLabelValueLayout date = (HorizontalLabelValueLayout) itemView.findViewById(R.id.wo_flag_date);
        HorizontalLabelValueLayout comment = (HorizontalLabelValueLayout) itemView.findViewById(R.id.wo_flag_comment);

        reason.setLabel(2131822266);
        reason.setLabelEndDrawable(R.drawable.flag);
        // A flag carries only the reason id. The displayed name is looked up in the static data
        // held by the context.
        reason.setValue(getMibetroContext().getStaticData().getActionReasonOrUnknown(data.getReasonId()).getDisplayableName());
        author.setLabel(2131822244);
        author.setValue(data.getAuthor());
        date.setLabel(2131822245);
        // The date arrives as a long from getDateAttribute in parseFromXml and is formatted only
        // here.
        date.setValue(DateTools.formatDateTime(data.getDate()));

        comment.setLabel(2131822257);
        comment.setValue(data.getComment());
        // Visibility is set in both directions on every fill, so the comment row shows only when
        // this flag's comment is non-empty.
        comment.setVisibility(StringTools.isEmpty(data.getComment()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public ListHelper.ListItemStyle getListItemStyle() {
        return ListHelper.ListItemStyle.DEFAULT;
    }

    @Override
    public void onClick(Flag listItem, int position) {
        // no onclick
    }
    
    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        _menuItemClearFlags = menuBuilder.addToActionBar(2131821212, R.drawable.ic_menu_clear_flag, new ActivityAction<LegacyFlagListActivity>() {
            @Override
            public void onAction(LegacyFlagListActivity activity) {
                // The count of loaded records picks singular or plural texts for both the message
                // and the OK button. With 3 records the first id of each pair is used; with 1 or 0
                // records the second is used.
                boolean manyFlagsToDelete = getDataHolder().getRecords().size() > 1;
                // The OK path of the dialog runs a new DeleteAllAction, which carries no state of
                // its own.
                OkDialog dialog = new OkCancelDialog<>(
                        LS.fromResId(manyFlagsToDelete ? 2131822333 : 2131822334), new DeleteAllAction());
                dialog.setOkName(manyFlagsToDelete ? 2131820896 : 2131820895);
                activity.showDialog(dialog);
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(SimpleOnlineListDataHolder<Flag> uiDataHolder) {
        super.onPrepareOptionsMenu(uiDataHolder);
        // Shown only when the order is not read-only and not a historical view; either condition
        // hides it.
        _menuItemClearFlags.setVisible(!_isWoReadOnly && !getDataSource().isHistoricalView());
    }

    @Override
    public WorkOrder getWorkOrder() {
        // A new helper is built over the data source's WODataSource on each call, so the order is
        // not cached in the activity.
        return new WorkOrderUiContextHelper(getMibetroContext(), getDataSource().getWoDataSource()).getWorkOrder();
    }

    @Override
    public WorkOrder getExistingWorkOrder() {
        return new WorkOrderUiContextHelper(getMibetroContext(), getDataSource().getWoDataSource()).getExistingWorkOrder();
    }

    /**
     * Loads the work order before the flag list, because the list request needs the order's server
     * id. The WODataSource is parcelled after the base state so that it survives recreation.
     */
    public static class DataSource extends BaseOnlineListDataSourceWithSimpleDataHolder<Flag, FlagListMessage> {
        private final WODataSource _woDataSource;

        public DataSource(Intent intent) {
            _woDataSource = new WODataSource(intent);
        }

        public DataSource(ParcelReader in) {
            super(in);
            // The read order must match writeToParcelBeforeFilter: base state first, then the
            // WODataSource.
            _woDataSource = (WODataSource) in.readMibetroParcelable();
        }

        @Override
        public void writeToParcelBeforeFilter(ParcelWriter out) {
            super.writeToParcelBeforeFilter(out);
            out.writeMibetroParcelable(_woDataSource);
        }

        @Override
        public FlagListMessage createMessage() {
            // Reads the server id of the order that loadDataBeforeList has loaded through the
            // WODataSource.
            return new FlagListMessage(_woDataSource.getWorkOrder().getServerId());
        }

        @Override
        public void loadDataBeforeList(boolean reload, DataSourceLoadingContext context) throws Exception {
            super.loadDataBeforeList(reload, context);
            // Loads the work order with the same reload flag as the list, so that createMessage
            // can read its server id.
            context.loadDataSource(_woDataSource, reload);
        }
        
        @Override
        public boolean isPaginationSupported() {
            // The whole flag list arrives in one response, with no paging.
            return false;
        }

        public boolean isHistoricalView() {
            return _woDataSource.isHistoricalView();
        }

        public WODataSource getWoDataSource() {
            return _woDataSource;
        }
    }

    /**
     * Request for the flags of one work order. The base handles the list names and the Flag type,
     * and this class adds the order's server id as the "id" attribute.
     */
    public static class FlagListMessage extends SimpleOnlineListMessage<Flag> {
        private int _woServerId;
        
        public FlagListMessage(int woServerId) {
            super("wfl", Flag.class, "fl");
            _woServerId = woServerId;
        }
        
        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
            super.fillRequest(request);
            request.attribute("id", _woServerId);
        }
    }

    /**
     * One flag record, filled either from a server XML element or from a parcel. It is written out
     * in the same field order it is read.
     */
    public static class Flag implements OnlineListDataObject, MibetroParcelable {
        private int _reasonId;
        private String _author;
        private long _date;
        private String _comment;

        public Flag() {
        }

        /**
         * Must mirror writeToParcel exactly: an int, a string, a long and then a string.
         */
        public Flag(ParcelReader in) {
            _reasonId = in.readInt();
            _author = in.readString();
            _date = in.readLong();
            _comment = in.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            out.writeInt(_reasonId);
            out.writeString(_author);
            out.writeLong(_date);
            out.writeString(_comment);
        }

        @Override
        public void parseFromXml(Session jobControlSession, XmlResponseElement responseElement) {
            // The attribute names are those the server response uses, and the date is read into a
            // long.
            _reasonId = responseElement.getIntAttribute("xfr");
            _author = responseElement.getAttributeValue("b");
            _date = responseElement.getDateAttribute("dt");
            _comment = responseElement.getAttributeValue("c");
        }

        public int getReasonId() {
            return _reasonId;
        }

        public String getAuthor() {
            return _author;
        }

        public long getDate() {
            return _date;
        }

        public String getComment() {
            return _comment;
        }

    }
    
    /**
     * Run by the confirmation dialog. Once location permission is handled, it yields a CLEAR_FLAG
     * work-order action that takes into account whether the current user is checked in on the
     * order.
     */
    public static class DeleteAllAction extends ActionWithLocationPermission<LegacyFlagListActivity> {
        public DeleteAllAction() {
        }
        
        public DeleteAllAction(ParcelReader in) {
            super(in);
        }
        
        @Override
        public ActivityActionWithGpsLocation<LegacyFlagListActivity> getActionWithLocation(final LegacyFlagListActivity activity) {
            // Passes CLEAR_FLAG, the check-in state on the existing order and the permission state
            // held by the base. The remaining arguments are fixed at true, null and false.
            return new WoDetailsActivity.WoActionWithOptionalLocationCheck<LegacyFlagListActivity>(
                    Action.CLEAR_FLAG, true, null, activity.getExistingWorkOrder().isCurrentUserCheckedIn(),
                    false, getLocationPermissionState());
        }
    }
}
