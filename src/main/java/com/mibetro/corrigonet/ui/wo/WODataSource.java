/*
 * Loads one work order for a detail screen and packs it, with derived permission flags, into a
 * WODataHolder. loadDataImpl drives the steps in order. loadWo reads the order from local storage
 * or downloads it, and the offline integrity status is checked. Community settings and the work
 * plan are then fetched online when they are missing or on refresh. Last, the read-only,
 * assignment and per-operation availability flags are worked out from the order and the session.
 * The work order id, the historical-view flag and the pending-time-card flag survive restore
 * through writeToParcel and the ParcelReader constructor. The lock-status, download and integrity
 * use cases are taken from the Hilt application component on each call.
 */
package com.mibetro.corrigonet.ui.wo;

import android.content.Intent;
import android.os.Bundle;

import com.mibetro.common.UserFriendlyException;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.GenericBatchMessage;
import com.mibetro.common.queue.Message;
import com.mibetro.common.queue.OnlineBatchMessage;
import com.mibetro.common.serialization.BundleHelper;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.timecard.PendingTimeCardItemMessage;
import com.mibetro.corrigonet.ui.wo.operations.AddCriticalProcedureOperation;
import com.mibetro.corrigonet.ui.wo.operations.AddProcedureOperation;
import com.mibetro.corrigonet.ui.wo.operations.AddSignatureOperation;
import com.mibetro.corrigonet.ui.wo.operations.ChangeCustomerOperation;
import com.mibetro.corrigonet.ui.wo.operations.CompleteOperation;
import com.mibetro.corrigonet.ui.wo.operations.DownloadWoOperation;
import com.mibetro.corrigonet.ui.wo.operations.EditAppointmentOperation;
import com.mibetro.corrigonet.ui.wo.operations.EditCompletionNoteOperation;
import com.mibetro.corrigonet.ui.wo.operations.EditContactOperation;
import com.mibetro.corrigonet.ui.wo.operations.EditCustomerNteOperation;
import com.mibetro.corrigonet.ui.wo.operations.EditCustomerOperation;
import com.mibetro.corrigonet.ui.wo.operations.EditDescriptionOperation;
import com.mibetro.corrigonet.ui.wo.operations.EditDispositionOperation;
import com.mibetro.corrigonet.ui.wo.operations.EditPriorityOperation;
import com.mibetro.corrigonet.ui.wo.operations.EditProviderNteOperation;
import com.mibetro.corrigonet.ui.wo.operations.EditSlaOperation;
import com.mibetro.corrigonet.ui.wo.operations.EditTypeOperation;
import com.mibetro.corrigonet.ui.wo.operations.GetApprovalOperation;
import com.mibetro.corrigonet.ui.wo.operations.GetCriticalWoApprovalOperation;
import com.mibetro.corrigonet.ui.wo.operations.LaunchAbukaiOperation;
import com.mibetro.corrigonet.ui.wo.operations.OnHoldOperation;
import com.mibetro.corrigonet.ui.wo.operations.PickUpOperation;
import com.mibetro.corrigonet.ui.wo.operations.ReleaseWoOperation;
import com.mibetro.corrigonet.ui.wo.operations.ReopenOperation;
import com.mibetro.corrigonet.ui.wo.operations.WoOperation;
import com.mibetro.corrigonet.ui.wo.operations.WoOperationId;
import com.mibetro.corrigonet.wo.CommunityLevelSettings;
import com.mibetro.corrigonet.wo.CommunitySettingsMessage;
import com.mibetro.corrigonet.wo.WOItem;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;
import com.mibetro.corrigonet.wo.equipment.WOEquipment;
import com.mibetro.corrigonet.wo.workplans.WorkPlanMessage;
import com.mibetro.database.DbEntityMapping;

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId;
import mibetro.enterprise.library.result.domain.entity.CallResult;
import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;
import mibetro.enterprise.shared.wo.offline.domain.CheckOfflineDataIntegrityUseCase;
import mibetro.enterprise.shared.wo.offline.domain.DownloadWoUseCase;
import mibetro.enterprise.shared.wo.offline.domain.GetWoLockStatusUseCase;
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError;
import mibetro.enterprise.shared.wo.offline.domain.entity.WoLockStatus;
import mibetro.enterprise.shared.wo.offline.domain.entity.WoMetadataDownloadStatus;

import dagger.hilt.android.EntryPointAccessors;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import timber.log.Timber;

public class WODataSource extends AbstractDataSource<WODataHolder> {
    /**
     * Identifies the work order to load. The StorageId constructor rejects null, and the Intent
     * and Bundle constructors delegate to it, so a missing id from either source also fails there.
     */
    private final StorageId _woId;
    /**
     * When true, calculateWoReadOnly reports the order as read-only whatever its assignment or the
     * user's permissions.
     */
    private final boolean _isHistoricalView;
    /**
     * Records whether the latest loadWo got the order from the server (true) or from local storage
     * (false). It is not parcelled, so after restore it reads false until the next load.
     */
    private boolean _isLastLoadFromRemote = false;
    /**
     * When set, a community settings download also asks for pending time card items, provided the
     * session uses clock-in/out time cards. It is parcelled, so the choice survives restore.
     */
    private boolean _downloadPendingTimeCardOnRefresh;

    /**
     * Restore path: reads the base class state first, then the three fields in exactly the order
     * writeToParcel writes them. Changing one side without the other misreads every later field.
     */
    public WODataSource(ParcelReader reader) {
        super(reader);
        this._woId = (StorageId) reader.readSerializable();
        this._isHistoricalView = reader.readBool();
        this._downloadPendingTimeCardOnRefresh = reader.readBool();
    }

    /**
     * Primary constructor. _downloadPendingTimeCardOnRefresh starts false here and is only changed
     * through its setter.
     */
    public WODataSource(StorageId woId, boolean isHistoricalView) {
        super(PersistIsLoadedState.ReLoadAfterRestore);

        if (woId == null) {
            throw new IllegalArgumentException("woId is required");
        }

        _woId = woId;
        _isHistoricalView = isHistoricalView;
    }

    public WODataSource(Intent intent) {
        this(IntentHelper.getWoId(intent), IntentHelper.getHistoricalView(intent));
    }

    public WODataSource(Bundle bundle) {
        this(BundleHelper.getWoId(bundle), BundleHelper.getHistoricalView(bundle));
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        // The base state must come first to mirror the ParcelReader constructor, followed by id,
        // historical flag and time card flag.
        super.writeToParcel(writer);
        writer.writeSerializable(_woId);
        writer.writeBool(_isHistoricalView);
        writer.writeBool(_downloadPendingTimeCardOnRefresh);
    }

    /**
     * Reads from the current data holder, so the result reflects the last completed load.
     */
    public WorkOrder getWorkOrder() {
        return getDataHolder().getWorkOrder();
    }

    public StorageId getWoId() {
        return _woId;
    }

    public boolean isHistoricalView() {
        return _isHistoricalView;
    }
    
    public boolean isLastLoadFromRemote() {
    	return _isLastLoadFromRemote;
    }

    public boolean isDownloadPendingTimeCardOnRefresh() {
        return _downloadPendingTimeCardOnRefresh;
    }

    public void setDownloadPendingTimeCardOnRefresh(boolean downloadPendingTimeCardOnRefresh) {
        this._downloadPendingTimeCardOnRefresh = downloadPendingTimeCardOnRefresh;
    }

    /**
     * Order matters. The work order must be loaded first because the settings and work plan steps
     * read its community and root ids. Read-only must be set on the holder before the assignment
     * flags, because canEditAssignment reads result.isWoReadOnly().
     */
    @Override
    public WODataHolder loadDataImpl(WODataHolder dataHolder, boolean isRefresh, DataSourceLoadingContext loadingContext) throws Exception {
        // Load WO
        WorkOrder wo = loadWo(isRefresh, loadingContext);

        CommunityLevelSettings communitySettings = loadCommunitySettings(wo, isRefresh, loadingContext);

        // Load the work plan if the WO belongs to one.
        loadWorkPlan(wo, isRefresh, loadingContext);

        WODataHolder result = createDataHolder(dataHolder);
        result.setWorkOrder(wo);

        result.setWoReadOnly(calculateWoReadOnly(loadingContext, wo));

        Session session = loadingContext.getSession();
        result.setCanEditAssignment(calculateCanEditAssignment(wo, result, session));
        result.setCanAddSecondaryAssignee(calculateCanAddSecondaryAssignee(wo, result, session));
        result.setCriticalWoInNonCriticalWorkZone(calculateIsNonCriticalWoInCriticalWorkZone(wo, communitySettings));

        // The operations get the same read-only value as the holder, recomputed from the same
        // order and session.
        result.setOperationsAvailabilityMap(calculateOperationsAvailabilityMap(loadingContext, wo, calculateWoReadOnly(loadingContext, wo)));

        return result;
    }

    /**
     * The empty holder carries only the id and the historical flag, before any work order is
     * loaded.
     */
    @Override
    public WODataHolder createEmptyDataHolder() {
        return new WODataHolder(_woId, _isHistoricalView);
    }

    /**
     * Collects asset ids from non-deleted equipment, then from every item, and removes duplicates
     * while keeping first-seen order. For example, equipment assets [5, 7] and item assets [7, 9]
     * give [5, 7, 9].
     */
    private List<Integer> extractAssetIds(WorkOrder wo) {
        Stream.Builder<Integer> result = Stream.builder();
        List<WOEquipment> equipments = wo.getNonDeletedEquipments();
        for (WOEquipment equipment : equipments) {
            result.add(equipment.getAssetId());
        }
        Iterable<WOItem> items = wo.getItems();
        for (WOItem item : items) {
            result.add(item.getAssetId());
        }
        return result.build().distinct().collect(Collectors.toList());
    }

    /**
     * A refresh always goes to the server with a forced download. Otherwise local storage is tried
     * first, and the server is contacted, without forcing, only when the order is not stored
     * locally.
     */
    private WorkOrder loadWo(boolean isRefresh, DataSourceLoadingContext loadingContext) throws Exception {
        WorkOrder wo;
        if (isRefresh) {
            wo = loadWoFromRemote(loadingContext, true);
            _isLastLoadFromRemote = true;
        } else {
            wo = loadWoFromLocal(loadingContext);
            if (wo != null) {
                _isLastLoadFromRemote = false;
            } else {
                wo = loadWoFromRemote(loadingContext, false);
                _isLastLoadFromRemote = true;
            }
        }
        // wo is non-null here because loadWoFromRemote throws instead of returning null. The
        // integrity check therefore runs on every path.
        checkOfflineDataIntegrity(loadingContext, wo);

        return wo;
    }

    private WorkOrder loadWoFromLocal(DataSourceLoadingContext loadingContext) {
        return loadingContext.getWorkOrderManager().getFullWoByStorageId(_woId);
    }

    /**
     * Runs LoadWoUseCase and then reads the order back from local storage. On a forced load where
     * the current user holds the offline lock, the full offline download also runs, and the order
     * is read again so it includes the downloaded data.
     */
    private WorkOrder loadWoFromRemote(DataSourceLoadingContext loadingContext, boolean alwaysForce) throws Exception {
        boolean forceDownload = alwaysForce;
        new LoadWoUseCase(loadingContext, _woId, forceDownload).execute();
        WorkOrderManager workOrderManager = loadingContext.getWorkOrderManager();
        WorkOrder wo = workOrderManager.getFullWoByStorageId(_woId);

        if (wo != null) {
            if (forceDownload && getWoLockStatus(loadingContext, wo) == WoLockStatus.LOCKED_BY_CURRENT_USER) {
                downloadWorkOrder(loadingContext, wo);
                wo = workOrderManager.getFullWoByStorageId(_woId);
            }

            return wo;
        } else {
            throw new IllegalStateException("Failed to load WO " + _woId + " from local storage even after download.");
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void downloadWorkOrder(DataSourceLoadingContext loadingContext, WorkOrder workOrder) throws UserFriendlyException {
        // Any failure reason from the blocking download becomes a UserFriendlyException with the
        // localized cannot-download text. The failure's own details are not passed on.
        Object failure = getDiEntryPoint(loadingContext)
                .provideDownloadWoUseCase()
                .invokeBlocking(new DownloadWoUseCase.Input(
                        new WorkOrderId.Local(workOrder.getLocalId()),
                        new WorkOrderId.Server(workOrder.getServerId()),
                        new DownloadWoAttachmentsAnalytics()
                )).getFailureReasonOrNull();

        if (failure != null) {
            throw new UserFriendlyException(LS.fromResId(R.string.cannot_download));
        }
    }

    /**
     * Lock status is derived only from the order's offline lock owner id, which the use case turns
     * into a WoLockStatus.
     */
    private WoLockStatus getWoLockStatus(DataSourceLoadingContext loadingContext, WorkOrder wo) {
        return getDiEntryPoint(loadingContext).provideGetWoLockStatusUseCase().invoke(
                GetWoLockStatusUseCase.Input.fromJava(
                        wo.getOfflineLockOwnerId()
                )
        );
    }

    /**
     * Integrity failures are only logged and never stop loading. On success, a non-null status is
     * written onto the in-memory order (this method does not save it), so later steps see the
     * updated metadata download status.
     */
    private void checkOfflineDataIntegrity(DataSourceLoadingContext loadingContext, WorkOrder wo) {
        CallResult<WoMetadataDownloadStatus, OfflineWoError> result =
                getDiEntryPoint(loadingContext).provideCheckOfflineDataIntegrityUseCase().invokeBlocking(
                        CheckOfflineDataIntegrityUseCase.Input.createInJava(
                                wo.getLocalId(),
                                wo.getServerId(),
                                DbEntityMapping.toDomain(wo.getOfflineMetadataDownloadStatus())
                        )
                );

        if (!result.isSuccess()) {
            OfflineWoError error = result.getFailureReasonOrNull();
            // Wrapping the error's cause in a RuntimeException gives the log a stack trace even
            // when the error carries no cause.
            Timber.e(
                    new RuntimeException("WODataSource.checkOfflineDataIntegrity: checkOfflineDataIntegrity failed.",
                            error != null ? error.getCause() : null));
        } else {
            WoMetadataDownloadStatus status = result.getDataOrNull();
            if (status != null) {
                wo.setOfflineMetadataDownloadStatus(DbEntityMapping.toDb(status));
            }
        }
    }

    /**
     * Uses the stored settings unless they are absent or forceDownload is true. In that case one
     * online batch is sent and the settings are read from storage again.
     */
    private CommunityLevelSettings loadCommunitySettings(WorkOrder wo, boolean forceDownload, DataSourceLoadingContext loadingContext) throws Exception {
        int communityId = wo.getCommunityId();

        CommunityLevelSettings result = loadingContext
                .getWorkOrderManager()
                .getCommunitySettings(communityId);
        if (result == null || forceDownload) {
            GenericBatchMessage<Message> batch = new OnlineBatchMessage();
            batch.addMessage(new CommunitySettingsMessage(communityId));

            Session session = loadingContext.getSession();
            // Time card items are added only when the flag is set and the session has time cards
            // enabled in clock-in/out mode.
            if (_downloadPendingTimeCardOnRefresh && session.isTimecards() && session.isTimeCardClockInOutMode()) {
                batch.addMessage(new PendingTimeCardItemMessage());
            }

            loadingContext.sendMessageOnline(batch);

            result = loadingContext
                        .getWorkOrderManager()
                        .getCommunitySettings(communityId);


        }
        return result;
    }

    /**
     * A root id of 0 means the order belongs to no work plan, so nothing is fetched. If the plan
     * is stored and this order is a server-created child (server id differs from root), the plan
     * counts as present only if it also holds an item for this child. For example, root 100 stored
     * without child 105 triggers a download of plan 100.
     */
    private void loadWorkPlan(WorkOrder wo, boolean forceDownload, DataSourceLoadingContext context) throws Exception {
        if (wo.getRootWoId() == 0) {
            return;
        }
        boolean isWorkPlanInDb = (context.getWorkOrderManager().getWorkPlan(wo.getRootWoId()) != null);

        boolean isWoInDb = isWorkPlanInDb;
        if (isWorkPlanInDb && wo.isCreatedOnServer() && wo.getServerId() != wo.getRootWoId()) {
            isWoInDb = (context.getWorkOrderManager().getWorkPlanItemForChildWo(wo.getServerId()) != null);
        }

        if (!isWoInDb || forceDownload) {
            context.sendMessageOnline(new WorkPlanMessage(wo.getRootWoId()));
        }
    }

    /**
     * Each operation decides its own availability from the loading context and the session.
     * Collectors.toMap throws IllegalStateException if two operations report the same id.
     */
    private Map<WoOperationId, Boolean> calculateOperationsAvailabilityMap(DataSourceLoadingContext loadingContext, WorkOrder wo, boolean isReadOnly) {
        return buildWoOperationsList(wo, isReadOnly).stream().collect(Collectors.toMap(WoOperation::getOperationId, (operation) ->
            operation.isAllowed(loadingContext, loadingContext.getSession())
        ));
    }

    /**
     * Builds 24 operations, each given the order and the read-only flag. An operation added here
     * appears in the availability map.
     */
    private List<WoOperation> buildWoOperationsList(WorkOrder workOrder, boolean isReadOnly) {
        return new ArrayList<WoOperation>() {{
            add(new EditSlaOperation(workOrder, isReadOnly));
            add(new EditPriorityOperation(workOrder, isReadOnly));
            add(new EditDescriptionOperation(workOrder, isReadOnly));
            add(new EditDispositionOperation(workOrder, isReadOnly));
            add(new EditAppointmentOperation(workOrder, isReadOnly));
            add(new EditContactOperation(workOrder, isReadOnly));
            add(new EditProviderNteOperation(workOrder, isReadOnly));
            add(new EditCustomerNteOperation(workOrder, isReadOnly));
            add(new EditTypeOperation(workOrder, isReadOnly));
            add(new EditCustomerOperation(workOrder, isReadOnly));
            add(new AddSignatureOperation(workOrder, isReadOnly));
            add(new EditCompletionNoteOperation(workOrder, isReadOnly));
            add(new PickUpOperation(workOrder, isReadOnly));
            add(new OnHoldOperation(workOrder, isReadOnly));
            add(new GetApprovalOperation(workOrder, isReadOnly));
            add(new GetCriticalWoApprovalOperation(workOrder, isReadOnly));
            add(new AddProcedureOperation(workOrder, isReadOnly));
            add(new AddCriticalProcedureOperation(workOrder, isReadOnly));
            add(new ChangeCustomerOperation(workOrder, isReadOnly));
            add(new ReopenOperation(workOrder, isReadOnly));
            add(new CompleteOperation(workOrder, isReadOnly));
            add(new LaunchAbukaiOperation(workOrder, isReadOnly));
            add(new DownloadWoOperation(workOrder, isReadOnly));
            add(new ReleaseWoOperation(workOrder, isReadOnly));
        }};
    }

    private boolean calculateCanEditAssignment(WorkOrder wo, WODataHolder result, Session session) {
        return canEditAssignment(wo, result, session, false);
    }

    private boolean calculateCanAddSecondaryAssignee(WorkOrder wo, WODataHolder result, Session session) {
        return canEditAssignment(wo, result, session, true);
    }

    /**
     * Requires reassign permission, a writable order that is not sent to a provider, and a
     * non-terminal status. An OPEN_IN_PROGRESS order passes only for the secondary-assignee check,
     * and only when the server version supports it. So such an order can take a secondary assignee
     * on a supporting server, but its primary assignment can never be edited.
     */
    private boolean canEditAssignment(WorkOrder wo, WODataHolder result, Session session, boolean isCheckingSecondaryAssignee) {
        return session.hasReassignPermission()
            && !result.isWoReadOnly()
            && !wo.isSentToProvider()
            && !wo.getStatus().isTerminal()
            &&
                (
                    wo.getStatus() != WorkOrder.Status.OPEN_IN_PROGRESS
                    ||
                    (
                        isCheckingSecondaryAssignee &&
                        ServerVersionHelper.isAddSecondaryAssigneeToInProgressWoSupported(session.getServerVersion())
                    )
                );
    }

    /**
     * Archived orders and the historical view are read-only for everyone. Otherwise the order is
     * writable for its primary or secondary assignees and for users with manager permission.
     */
    private boolean calculateWoReadOnly(DataSourceLoadingContext loadingContext, WorkOrder wo) {
        // WO marked as read-only
        if (wo.isArchived()) {
            return true;
        }
        if (isHistoricalView()) {
            return true;
        }

        // Current user is not assigned to the WO and does not have manager permissions
        return !wo.isPrimaryOrSecondaryAssignee() && !loadingContext.getSession().hasManagerPermission();
    }

    private boolean calculateIsNonCriticalWoInCriticalWorkZone(WorkOrder workOrder, CommunityLevelSettings communitySettings) {
        // True when the order itself is not flagged critical but its community's settings are.
        return !workOrder.getCriticalFacilityWoState().isCritical() && communitySettings.isCritical();
    }

    /**
     * Resolves the Hilt entry point from the application component each time it is needed; nothing
     * is cached in this object.
     */
    private WODataSourceEntryPoint getDiEntryPoint(DataSourceLoadingContext loadingContext) {
        return EntryPointAccessors.fromApplication(
                loadingContext.getAndroidContext(),
                WODataSourceEntryPoint.class
        );
    }

    /**
     * Hilt entry point that exposes the three offline use cases, reached through
     * EntryPointAccessors.
     */
    public interface WODataSourceEntryPoint {
        GetWoLockStatusUseCase provideGetWoLockStatusUseCase();
        DownloadWoUseCase provideDownloadWoUseCase();
        CheckOfflineDataIntegrityUseCase provideCheckOfflineDataIntegrityUseCase();
    }
}
