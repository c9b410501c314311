/*
 * Shows the work orders created from one procedure step and opens a work order's details when
 * tapped. show puts the parent work order id, the historical-view flag and the step's storage id
 * into the intent. The DataSource reads them back, loads the parent work order and the step, and
 * builds one list item per created work order, in the step's order. Created work orders with no
 * local record still appear as number-only placeholders, so the record count equals the step's
 * created-WO count.
 */
package com.mibetro.corrigonet.ui.wo.procedure.step;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataSource;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataHolder;
import com.mibetro.corrigonet.staticdata.Priority;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.ui.mywork.LegacyWoListItemHelper;
import com.mibetro.corrigonet.ui.mywork.MyWorkWoListItemData;
import com.mibetro.corrigonet.ui.mywork.WoListItemData;
import com.mibetro.corrigonet.ui.wo.WOChildDataSource;
import com.mibetro.corrigonet.ui.wo.WODataSource;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.ui.wo.procedure.MissingWoListItemData;
import com.mibetro.corrigonet.wo.ProcedureWoData;
import com.mibetro.corrigonet.wo.WOProcedureStep;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;
import com.mibetro.enterprise.R;

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId;
import mibetro.enterprise.shared.attachment.domain.CheckAttachmentsDownloadStatusUseCase;
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentDownloadStatus;

import dagger.hilt.android.EntryPointAccessors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen shows list of WOs for a procedure step.
 */
public class WoProcedureStepWoListActivity
        extends BaseListActivity<WoListItemData, WoProcedureStepWoListActivity.DataSource, WoProcedureStepWoListActivity.DataHolder>{

    /**
     * Extras key for the step's storage id, written by show and read by the DataSource(Intent)
     * constructor.
     */
    private static final String INTENT_PROCEDURE_STEP_ID_KEY = "procedureId";

    /**
     * Set in init from the intent; it adds the historical subtitle to the title and is passed on
     * to the details screen.
     */
    private boolean _isHistoricalView;

    public static void show(final MibetroUiContext launchingContext,
                            final StorageId parentWoId,
                            final boolean isHistoricalView,
                            final WOProcedureStep procedureStep) {
        final Intent intent = launchingContext.createIntent(WoProcedureStepWoListActivity.class);
        IntentHelper.putWoId(intent, parentWoId);
        IntentHelper.putHistoricalView(intent, isHistoricalView);
        // StorageId goes in as a Serializable extra, which the DataSource constructor casts back.
        intent.putExtra(INTENT_PROCEDURE_STEP_ID_KEY, procedureStep.getStorageId());
        launchingContext.startActivity(intent);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _isHistoricalView = IntentHelper.getHistoricalView(intent);
    }

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        // Title from a string resource id, with the historical subtitle added when
        // _isHistoricalView is true.
        return StaticTitleProvider.fromResIdWithHistoricalSubtitle(2131822105, _isHistoricalView);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper layoutInflater, ViewGroup parent, int viewType) {
        return layoutInflater.inflate(R.layout.wo_list_item_mywork, parent, false);
    }

    @Override
    public void fillItemView(View itemView, WoListItemData item, int position) {
        // Placeholder items carry only a number, so only that is filled; every other item gets the
        // full my-work fill.
        if(item instanceof MissingWoListItemData){
            final LegacyWoListItemHelper woListItemHelper = new LegacyWoListItemHelper(itemView);
            woListItemHelper.fillWoNumberOnlyItemView(item.getNumber());
        } else {
            final LegacyWoListItemHelper woListItemHelper = new LegacyWoListItemHelper(itemView);
            woListItemHelper.fillItemView(getMibetroContext(), item);
        }
    }

    @Override
    public void onClick(WoListItemData item, int position) {
        // Passes the historical flag on so the details screen opens in the same mode.
        WoDetailsActivity.show(this, item.getStorageId(), _isHistoricalView);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    /**
     * List holder that also carries the parent work order's data holder, which loadDataList sets.
     */
    public static class DataHolder extends NonParcelableListWithWODataHolder<WoListItemData> {
        /**
         * Empty constructor
         */
        public DataHolder() {
            super();
        }

        /**
         * Copy constructor.
         */
        public DataHolder(DataHolder other){
            super(other);
        }
    }

    /**
     * Built from the intent on first launch or from a parcel on restore; the parcel constructor
     * must read step id, step data source and work order data source in the order writeToParcel
     * writes them.
     */
    public static class DataSource extends NonParcelableListDataSource<WoListItemData, DataHolder> {

        private final StorageId _stepId;
        private WOChildDataSource<WOProcedureStep> _woProcedureStepDataSource;
        private final WODataSource _woDataSource;

        public DataSource(ParcelReader parcelReader) {
            super(parcelReader);
            _stepId = (StorageId) parcelReader.readSerializable();
            _woProcedureStepDataSource = parcelReader.readMibetroParcelable();
            _woDataSource = parcelReader.readMibetroParcelable();
        }

        public DataSource(Intent intent) {
            _stepId = (StorageId) intent.getSerializableExtra(INTENT_PROCEDURE_STEP_ID_KEY);
            _woProcedureStepDataSource = new WOChildDataSource<>(
                    _stepId, WOProcedureStep.class, true);
            // Reads the parent work order id from the same intent that show filled.
            _woDataSource = new WODataSource(intent);
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            // Write order must match the reads in the ParcelReader constructor.
            super.writeToParcel(parcelWriter);
            parcelWriter.writeSerializable(_stepId);
            parcelWriter.writeMibetroParcelable(_woProcedureStepDataSource);
            parcelWriter.writeMibetroParcelable(_woDataSource);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        @Override
        public DataHolder loadDataList(WoProcedureStepWoListActivity.DataHolder prevDataHolder,
                                       boolean userInitiated, DataSourceLoadingContext loadCtx) throws Exception {
            // Both child sources are loaded before their data holders are read below.
            loadCtx.loadDataSource(_woDataSource, userInitiated);
            loadCtx.loadDataSource(_woProcedureStepDataSource, userInitiated);

            final DataHolder dataHolder = createDataHolder(prevDataHolder);
            dataHolder.setWoDataHolder(_woDataSource.getDataHolder());

            final List<WoListItemData> woListItemData = new ArrayList<WoListItemData>();
            // The step's created-WO list fixes the order and the length of the final list.
            final List<ProcedureWoData> procedureWoDataList = _woProcedureStepDataSource.getDataHolder().getChild().
                    getCreatedWos();

            // Collects the server ids in list order for one lookup; for example, created WOs with
            // ids 17 and 42 give {17, 42}.
            final Integer[] woServerIds = new Integer[procedureWoDataList.size()];
            for(int i = 0; i < procedureWoDataList.size(); i++){
                woServerIds[i] = procedureWoDataList.get(i).getWoServerId();
            }

            // The results are matched back by server id through the map below, so the displayed
            // order follows the step and not this list.
            final List<WorkOrder> workOrders = loadCtx.getWorkOrderManager()
                    .getExistingWorkOrdersByServerIds(woServerIds);

            // Both arrays are indexed in parallel with workOrders, so priorities[i] and
            // subTypes[i] belong to workOrders.get(i).
            final Priority[] priorities =
                    loadCtx.getStaticData().queryPrioritiesForWOList(workOrders);
            final SubType[] subTypes =
                    loadCtx.getStaticData().queryWoSubTypesForWOList(workOrders);

            final Map<Integer, MyWorkWoListItemData> serverIdAndWorkOrdersMap = new HashMap<>();

            for(int i = 0; i < workOrders.size(); i++){
                final WorkOrder workOrder = workOrders.get(i);
                final WorkOrderManager woManager = loadCtx.getWorkOrderManager();

                final boolean woHasFlag = woManager.isFlagged(workOrder);
                final int flagReason = woManager.getLatestFlagReasonId(workOrder);

                // The entry point and the use case are fetched again on each loop iteration.
                final CheckAttachmentsDownloadStatusUseCase technicianAttachmentsStatusUseCase =
                        getDiEntryPoint(loadCtx).provideCheckAttachmentsDownloadStatusUseCase();

                // invokeBlocking runs on the loading thread, and the result of getDataOrNull, null
                // or not, is passed into the item unchanged.
                final AttachmentDownloadStatus technicianDownloadStatus =
                        technicianAttachmentsStatusUseCase
                                .invokeBlocking(new WorkOrderId.Local(workOrder.getLocalId()))
                                .getDataOrNull();

                MyWorkWoListItemData workOrderListItemData = new MyWorkWoListItemData(
                        workOrder, priorities[i], subTypes[i], woHasFlag, flagReason, technicianDownloadStatus);

                // Keyed by server id, so a later work order with the same server id replaces an
                // earlier one.
                serverIdAndWorkOrdersMap.put(workOrder.getServerId(), workOrderListItemData);
            }

            // Example: created ids 17 and 42 with only 42 stored locally give a placeholder for
            // 17, then a full item for 42.
            for(ProcedureWoData woData : procedureWoDataList){
                final MyWorkWoListItemData workOrderListItemData = serverIdAndWorkOrdersMap.get(woData.getWoServerId());
                if(workOrderListItemData != null){
                    woListItemData.add(workOrderListItemData);
                } else {
                    //Create and add dummy item in case workOrderListItemData == null
                    woListItemData.add(new MissingWoListItemData(woData.getWoServerId(), woData.getNumber()));
                }
            }
            dataHolder.setRecords(woListItemData);

            return dataHolder;
        }

        private DataSourceEntryPoint getDiEntryPoint(final DataSourceLoadingContext loadCtx) {
            // The data source is created with new and parceled, so it cannot take constructor
            // injection; it gets the use case from the application's singleton component through
            // this entry point.
            return EntryPointAccessors.fromApplication(loadCtx.getAndroidContext(), DataSourceEntryPoint.class);
        }


        /**
         * Entry point in the singleton component that exposes the attachments download-status use
         * case to loadDataList.
         */
        @dagger.hilt.EntryPoint
        @dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent.class)
        public interface DataSourceEntryPoint {
            CheckAttachmentsDownloadStatusUseCase provideCheckAttachmentsDownloadStatusUseCase();
        }

    }

}
