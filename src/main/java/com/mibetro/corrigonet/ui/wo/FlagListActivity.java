/*
 * Lists the flags set on one work order as cards and lets the user add or clear flags. The nested
 * DataSource wraps a WODataSource built from the launching Intent; it loads that source first,
 * then asks the work order manager for the order's flags by local id. The add and clear controls
 * appear only when the Intent does not mark the order read-only and the data source is not a
 * historical view. Clearing a flag asks for confirmation, then runs a background task through
 * ActionService, after which the screen reloads its data.
 */
package com.mibetro.corrigonet.ui.wo;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.activities.lists.ListHelper;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.AbstractLabelValueLayout;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueImageButtonLayout;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.BaseDbListDataSource;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.ImageTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.action.ActionService;
import com.mibetro.corrigonet.wo.WoFlag;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

import java.util.List;

public class FlagListActivity extends BaseFilteredListActivity<WoFlag, FlagListActivity.DataSource, NonParcelableListWithWODataHolder<WoFlag>>
        implements WorkOrderUiContext {

    private MenuItem _addFlagMenuItem;
    /**
     * Read once from the Intent in init. It controls both the add-flag menu item and the clear
     * button on each card.
     */
    private boolean _isWoReadOnly;

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _isWoReadOnly = IntentHelper.getReadOnly(intent);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    @Override
    public TitleProvider<? super NonParcelableListWithWODataHolder<WoFlag>> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131822401);
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        // Kept in a field because its visibility is decided later, in onPrepareOptionsMenu.
        _addFlagMenuItem = menuBuilder.addToActionBar(2131821208, R.drawable.ic_menu_add_flag,
                new ActivityAction<FlagListActivity>() {
                    @Override
                    public void onAction(FlagListActivity activity) {
                        new SetFlagAction<>().onAction(activity);
                    }
                });
    }

    @Override
    public void onPrepareOptionsMenu(NonParcelableListWithWODataHolder<WoFlag> woDataHolder) {
        super.onPrepareOptionsMenu(woDataHolder);
        // Recomputed each time the menu is prepared, using the same read-only and historical-view
        // rule as the clear buttons.
        _addFlagMenuItem.setVisible(!_isWoReadOnly && !getDataSource().isHistoricalView());
    }

    /**
     * Tapping a card does nothing; the only action on a card is its clear button.
     */
    @Override
    public void onClick(WoFlag item, int position) {
        // do nothing
    }

    /**
     * Parcelable list source whose own state is the wrapped WODataSource. It is written after the
     * base fields and before any filter data, and the reader constructor reads it back in the same
     * order.
     */
    public static class DataSource extends BaseDbListDataSource<WoFlag, NonParcelableListWithWODataHolder<WoFlag>> {
        private final WODataSource _woDataSource;

        public DataSource(Intent intent) {
            _woDataSource = new WODataSource(intent);
        }

        public DataSource(ParcelReader reader) {
            super(reader);
            _woDataSource = (WODataSource) reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcelBeforeFilter(ParcelWriter writer) {
            super.writeToParcelBeforeFilter(writer);
            writer.writeMibetroParcelable(_woDataSource);
        }

        @Override
        public NonParcelableListWithWODataHolder<WoFlag> createEmptyDataHolder() {
            return new NonParcelableListWithWODataHolder<WoFlag>();
        }

        @Override
        public List<WoFlag> loadDataList(DataSourceLoadingContext context, boolean silent) throws Exception {
            // Loads the work order first, because the flag query needs its local id from
            // getWorkOrder. The silent flag is passed through unchanged.
            context.loadDataSource(_woDataSource, silent);
            return context.getWorkOrderManager().getOrderedFlags(_woDataSource.getWorkOrder().getLocalId());
        }

        @Override
        public void onAfterLoadList(NonParcelableListWithWODataHolder<WoFlag> oldHolder,
                                    NonParcelableListWithWODataHolder<WoFlag> newHolder, BaseContext context) {
            super.onAfterLoadList(oldHolder, newHolder, context);
            oldHolder.setWoDataHolder(_woDataSource.getDataHolder());
        }

        /**
         * This getter and the work order getters both go through the wrapped source, so the list
         * and the menu see the same historical state.
         */
        public boolean isHistoricalView() {
            return _woDataSource.isHistoricalView();
        }

        public WODataSource getWoDataSource() {
            return _woDataSource;
        }
    }

    @Override
    public WorkOrder getWorkOrder() {
        // Builds a new helper on each call from the current context and the wrapped work order
        // source; nothing is cached here.
        return new WorkOrderUiContextHelper(getMibetroContext(), getDataSource().getWoDataSource()).getWorkOrder();
    }

    @Override
    public WorkOrder getExistingWorkOrder() {
        return new WorkOrderUiContextHelper(getMibetroContext(), getDataSource().getWoDataSource())
                .getExistingWorkOrder();
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflaterWrapper, ViewGroup parent, int viewType) {
        return inflaterWrapper.inflate(R.layout.wo_flags_item, parent, false);
    }

    @Override
    public void fillItemView(View view, final WoFlag item, int position) {
        LinearListView flagContainer = (LinearListView) view.findViewById(R.id.wo_flag_container);
        flagContainer.setSupportShowDividers(2);

        HorizontalLabelValueImageButtonLayout reasonLayout = (HorizontalLabelValueImageButtonLayout) flagContainer
                .findViewById(R.id.wo_flag_reason);
        reasonLayout.setLabel(2131822266);
        // Uses the same rule as the add-flag menu item. When it is false, the button gets a null
        // listener instead of one that opens the dialog.
        final boolean canClearFlags = !getDataSource().isHistoricalView() && !_isWoReadOnly;
        final SafeClickListener clearListener = canClearFlags ? new SafeClickListener() {

            @Override
            public void handle() {
                // The work order storage id and this item's reason id are read when the button is
                // pressed and stored in the action, so OK in the dialog clears exactly that flag.
                showDialog(new OkCancelDialog(LS.fromResId(2131822334), new ClearFlagAction(
                        FlagListActivity.this.getExistingWorkOrder().getStorageId(), item.getReasonId()))
                        .setOkName(2131820895));
            }
        } : null;

        // getActionReasonOrUnknown still gives a displayable name for reason ids it does not know.
        reasonLayout
                .setValue(getMibetroContext().getStaticData().getActionReasonOrUnknown(item.getReasonId())
                        .getDisplayableName());
        reasonLayout.setLabelEndDrawable(R.drawable.flag);
        reasonLayout.setButtonOnClickListener(ImageTools.getTintedDrawable(this, R.drawable.ic_menu_clear_flag,
                R.color.tableCellRegular), clearListener);

        AbstractLabelValueLayout authorLayout = (HorizontalLabelValueLayout) flagContainer
                .findViewById(R.id.wo_flag_author);
        authorLayout.setLabel(2131822244);
        authorLayout.setValue(item.getAuthor());

        AbstractLabelValueLayout flagDateLayout = (HorizontalLabelValueLayout) flagContainer
                .findViewById(R.id.wo_flag_date);
        flagDateLayout.setLabel(2131822245);
        flagDateLayout.setValue(DateTools.formatDateTime(item.getDate()));

        HorizontalLabelValueLayout commentLayout = (HorizontalLabelValueLayout) flagContainer
                .findViewById(R.id.wo_flag_comment);
        commentLayout.setLabel(2131822257);
        commentLayout.setValue(item.getComment());
        // The comment row is hidden when the flag has no comment, so such cards show only the
        // reason, author and date.
        commentLayout.setVisibility(StringTools.isEmpty(item.getComment()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public ListHelper.ListItemStyle getListItemStyle() {
        return ListHelper.ListItemStyle.CARD;
    }

    /**
     * Parcelable so it can be kept in the confirmation dialog. Fields are written as storage id,
     * then reason id, and read back in that order.
     */
    public static class ClearFlagAction extends SimpleActivityAction<FlagListActivity> {
        private StorageId _woId;
        private int _reasonId;

        public ClearFlagAction(StorageId woId, int reasonId) {
            _woId = woId;
            _reasonId = reasonId;
        }

        public ClearFlagAction(ParcelReader reader) {
            super(reader);
            _woId = (StorageId) reader.readSerializable();
            _reasonId = reader.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeSerializable(_woId);
            writer.writeInt(_reasonId);
        }

        @Override
        public void onAction(final FlagListActivity activity) {
            // The clear call runs in the task's background job. Only after it returns does the
            // returned UI action reload data and refresh the list, so the cleared flag disappears.
            activity.executeTask(new DelegatedUIActionAsyncTask() {

                @Override
                public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext loadingContext)
                        throws Exception {
                    new ActionService(activity.getMibetroContext(), null, null).clearFlag(_woId, _reasonId);

                    return new DelegatedUIAction<MibetroUiContext>() {
                        @Override
                        public void showUI(MibetroUiContext uiContext) {
                            uiContext.loadDataAndUpdateUI();
                        }

                    };
                }
            });
        }
    }
}
