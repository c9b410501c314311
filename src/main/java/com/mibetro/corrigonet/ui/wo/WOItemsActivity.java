/*
 * Lists the items of one work order as cards showing asset path, asset, task, description and
 * disposition. From this screen the user can change an item's disposition, edit its description,
 * open its asset, or add and edit items through the item wizard. The nested DataSource loads the
 * items and their dispositions together, and fillItemView makes rows tappable according to which
 * work-order operations the data holder allows. A disposition change goes through a pick-list
 * dialog whose listener saves the item, sends an update message and reloads the screen. The add
 * and edit menu entries are created in onCreateOptionsMenu and shown or hidden in
 * onPrepareOptionsMenu.
 */
package com.mibetro.corrigonet.ui.wo;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mibetro.common.Tools;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.activities.lists.ListHelper;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.CompositeTitle;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataSource;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.PersistentPickListDialog;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.newwo.steps.WoItemWizard;
import com.mibetro.corrigonet.staticdata.Disposition;
import com.mibetro.corrigonet.ui.AssetInfo;
import com.mibetro.corrigonet.ui.asset.AssetDetailsVersionHelper;
import com.mibetro.corrigonet.ui.wo.operations.WoOperationId;
import com.mibetro.corrigonet.wo.WOItem;
import com.mibetro.corrigonet.wo.WOItemMessage;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;
import com.j256.ormlite.dao.ForeignCollection;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class WOItemsActivity extends BaseListActivity<WOItemsActivity.WOItemData, WOItemsActivity.DataSource, NonParcelableListWithWODataHolder<WOItemsActivity.WOItemData>> {

    /**
     * Both are assigned in onCreateOptionsMenu and read in onPrepareOptionsMenu, so menu creation
     * has to run first.
     */
    private MenuItem _menuAdd;
    private MenuItem _menuEdit;

    /**
     * Offers the dispositions returned for the item's current disposition id, with the empty
     * Disposition from static data placed first at index 0. The listener receives only the item's
     * local id, not the WOItem itself, and looks the item up again when a choice is made.
     */
    public static void onChangeDisposition(BaseActivity activity, final WOItem woItem) {
        MibetroContext context = activity.getMibetroContext();
        List<Disposition> dispositionList = new ArrayList<>();
        dispositionList.add(context.getStaticData().createEmptyItem(Disposition.class));
        dispositionList.addAll(context.getStaticData().getDispositions(woItem.getDispositionId()));
        activity.showDialog(PersistentPickListDialog.createDialog(2131822374,
                dispositionList, new OnChooseDispositionListener(woItem.getLocalId())));
    }

    /**
     * Pairs a work-order item with the Disposition loaded for it, so fillItemView needs no extra
     * query per row.
     */
    public static class WOItemData {
        public final WOItem woItem;
        public final Disposition disposition;

        public WOItemData(WOItem woItem, Disposition disposition) {
            this.woItem = woItem;
            this.disposition = disposition;
        }
    }

    public static class DataSource extends NonParcelableListWithWODataSource<WOItemData> {
        public DataSource(ParcelReader in) {
            super(in);
        }

        public DataSource(Intent intent) {
            super(intent);
        }

        @Override
        public List<WOItemData> loadDataListImpl(boolean isManuallyRefresh,
                                                    final DataSourceLoadingContext loadingContext,
                                                    final WODataHolder woDataHolder)
                throws Exception {
            // Copies the work order's item collection into a list so it can be indexed and turned
            // into the array that the batch disposition query takes.
            ForeignCollection<WOItem> allItems = woDataHolder.getWorkOrder().getItems();
            List<WOItem> items = new ArrayList<>(allItems);
            WOItem[] woItems = items.toArray(new WOItem[items.size()]);
            Disposition[] dispositions =  loadingContext.getStaticData().queryDispositionsForWOItemList(woItems);
            List<WOItemData> result = new ArrayList<>(items.size());
            // Pairs by index: dispositions[i] is taken as belonging to items.get(i). For three
            // items, entries 0, 1 and 2 go to items 0, 1 and 2, so the array needs at least
            // items.size() entries.
            for (int i = 0; i < items.size(); ++i) {
                result.add(new WOItemData(items.get(i), dispositions[i]));
            }
            return result;
        }
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        // Logs the intent extras before the data source is built from the same intent.
        Timber.i("Intent = %s", Tools.getExtrasInfoForLog(intent));
        return new DataSource(intent);
    }

    /**
     * The first overload gives only the items heading. The overload with a data holder adds the
     * work order number as a second line, or for a historical view a history subtitle built from
     * that number.
     */
    @Override
    public TitleProvider<NonParcelableListWithWODataHolder<WOItemData>> getTitleProvider() {
        return new TitleProvider<NonParcelableListWithWODataHolder<WOItemData>>() {
            @Override
            public CompositeTitle getScreenTitle(MibetroContext context) {
                return new CompositeTitle(LS.fromResId(R.string.screenTitle_items));
            }

            @Override
            public CompositeTitle getScreenTitle(MibetroContext context, NonParcelableListWithWODataHolder<WOItemData> dataHolder) {
                WorkOrder wo = dataHolder.getWorkOrder();
                LS firstTitleLine = LS.fromResId(R.string.screenTitle_items);
                return dataHolder.isHistoricalView()
                        ? new CompositeTitle(firstTitleLine, LS.fromResId(R.string.subtitle_history, wo.getNumber()))
                        : new CompositeTitle(firstTitleLine, LS.fromString(wo.getNumber()));
            }
        };
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup root, int position) {
        // Each card is inflated without being attached to the parent; fillItemView then fills it
        // for its item.
        return inflater.inflate(R.layout.wo_items_item, root, false);
    }

    @Override
    public void fillItemView(View view, final WOItemData item, int position) {
        LinearListView container = (LinearListView) view.findViewById(R.id.wo_item_container);
        HorizontalLabelValueIconLayout assetPath = (HorizontalLabelValueIconLayout) view.findViewById(R.id.wo_item_asset_path);
        HorizontalLabelValueIconLayout asset = (HorizontalLabelValueIconLayout) view.findViewById(R.id.wo_item_asset);
        HorizontalLabelValueIconLayout task = (HorizontalLabelValueIconLayout) view.findViewById(R.id.wo_item_task);
        HorizontalLabelValueIconLayout description = (HorizontalLabelValueIconLayout) view.findViewById(R.id.wo_item_description);
        HorizontalLabelValueIconLayout disposition = (HorizontalLabelValueIconLayout) view.findViewById(R.id.wo_item_disposition);
        WOItem woItem = item.woItem;

        // Dividers go only between the rows inside the card.
        container.setSupportShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        assetPath.setLabel(R.string.wo_assetId_labelForm);
        assetPath.setValue(item.woItem.getAssetPath());
        // Hides the asset path row when the item has no path.
        assetPath.setVisibility(!StringTools.isEmpty(item.woItem.getAssetPath()) ? View.VISIBLE : View.GONE);
        // The asset label is built by WODetailsDataSource from the item's active-warranty flag.
        asset.setLabel(WODetailsDataSource.getLabelWithWarrantyTip(getMibetroContext(),
                R.string.label_detailsAsset, woItem.isActiveWarranty()));
        asset.setValue(item.woItem.getAssetName());
        // Tapping the asset opens its details, passing the work order id and whether this is a
        // historical view.
        asset.setOnClickListenerAndArrow(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssetDetailsVersionHelper.showAssetDetails(WOItemsActivity.this, new AssetInfo(woItem),
                    getDataHolder().getWoId(), getDataHolder().isHistoricalView());
            }
        });
        task.setLabel(R.string.wo_task_labelForm);
        task.setValue(item.woItem.getTaskName());
        description.setLabel(R.string.wo_description_labelForm);
        description.setValue(item.woItem.getComments());
        // The description becomes tappable only when EDIT_DESCRIPTION is allowed for the work
        // order; otherwise it stays a plain label.
        if (canEditWoItems(getDataHolder())) {
            description.setOnClickListenerAndArrow(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WODescriptionActivity.show(WOItemsActivity.this, woItem);
                }
            });
        }
        disposition.setLabel(R.string.wo_disposition_labelForm);
        disposition.setValue(item.disposition.getDisplayableName());
        // Disposition editing is gated separately, by EDIT_DISPOSITION. The row's visibility
        // depends only on the workflow setting, independent of whether the row is tappable.
        if (getDataHolder().getWoDataHolder().isOperationAllowed(WoOperationId.EDIT_DISPOSITION)) {
            disposition.setOnClickListenerAndArrow(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChangeDisposition(WOItemsActivity.this, woItem);
                }
            });
        }
        disposition.setVisibility(getMibetroContext().getWorkflowSettings().isShowWoItemDisposition()
                ? View.VISIBLE
                : View.GONE);
    }

    @Override
    public ListHelper.ListItemStyle getListItemStyle() {
        return ListHelper.ListItemStyle.CARD;
    }

    /**
     * Tapping a card itself does nothing; the rows inside handle their own clicks.
     */
    @Override
    public void onClick(WOItemData object, int position) {
        // Do nothing
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menu) {
        super.onCreateOptionsMenu(menu);
        // The work order's storage id is read once, when the menu is built, and captured by both
        // actions below.
        final StorageId woId = getDataHolder().getWorkOrder().getStorageId();
        _menuEdit = menu.addToActionBar(R.string.button_woItem_edit, R.drawable.ic_menu_edit, new ActivityAction<BaseActivity>() {
            @Override
            public void onAction(BaseActivity activity) {
                // With exactly one item, the wizard opens directly on that item in a background
                // task. With any other count, zero included, the user is sent to
                // SelectWOItemToEditListActivity with the current work-order data holder.
                final List<WOItemData> woItems = getDataSource().getRecords();
                if (woItems.size() == 1) {
                    WOItemsActivity.this.executeTask(new DelegatedUIActionAsyncTask() {
                        @Override
                        public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext loadingContext) throws Exception {
                            return WoItemWizard.startWizard(loadingContext, woId,
                                woItems.get(0).woItem);
                        }
                    });
                } else {
                    Class<SelectWOItemToEditListActivity> activityClass = SelectWOItemToEditListActivity.class;
                    WOItemsActivity.this.startActivity(IntentHelper.createWoActivityIntent(WOItemsActivity.this, activityClass,
                            WOItemsActivity.this.getDataSource().getWoDataSource().getDataHolder()));
                }
            }
        });
        _menuAdd = menu.addToActionBar(R.string.button_woItem_add, R.drawable.ic_menu_add, new ActivityAction<BaseActivity>() {
            @Override
            public void onAction(BaseActivity activity) {
                // Calls the wizard in a background task with only the work order id, without an
                // existing item.
                WOItemsActivity.this.executeTask(new DelegatedUIActionAsyncTask() {
                    @Override
                    public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext loadingContext) throws Exception {
                        return WoItemWizard.startWizard(loadingContext, woId);
                    }
                });
            }
        });
        menu.addRefreshMenuItem();
    }

    @Override
    public void onPrepareOptionsMenu(NonParcelableListWithWODataHolder<WOItemData> holder) {
        super.onPrepareOptionsMenu(holder);
        _menuAdd.setVisible(canEditWoItems(holder));
        _menuEdit.setVisible(canEditWoItems(holder));
    }

    /**
     * One permission, EDIT_DESCRIPTION, controls the add and edit menu entries as well as the
     * tappable description.
     */
    private boolean canEditWoItems(NonParcelableListWithWODataHolder<WOItemData> info) {
        return info.getWoDataHolder().isOperationAllowed(WoOperationId.EDIT_DESCRIPTION);
    }

    /**
     * Holds only the item's local id, an int, rather than the WOItem, and re-reads the item from
     * the work order manager when a disposition is picked.
     */
    public static class OnChooseDispositionListener implements PersistentPickListDialog.OnItemClickListener<BaseActivity, Disposition> {
        private final int _localId;

        public OnChooseDispositionListener(int localId) {
            _localId = localId;
        }

        @Override
        public void onClick(BaseActivity activity, Disposition disposition) {
            MibetroContext context = activity.getMibetroContext();
            WOItem woItem = activity.getMibetroContext().getWorkOrderManager().getWOChildByLocalId(_localId, WOItem.class);
            // The item takes the chosen disposition's server id. It is saved to the database
            // before the UPDATE message is sent and before the screen reloads, so the reload reads
            // the new value.
            woItem.setDispositionId(disposition.getServerId());
            context.getWorkOrderManager().saveWoItemToDB(woItem);
            context.getMessageManager().sendMessage(new WOItemMessage(Operation.UPDATE, woItem));
            activity.loadDataAndUpdateUI();
        }
    }
}
