/*
 * Declares the suspending work order operations an offline flow needs: listing locked orders and
 * ids, looking up numbers, loading details and referred entities, and recording metadata download
 * status. Local and server ids are separate types, and each method states which one it takes. Only
 * the load and update calls report failures, through a CallResult narrowed to one error leaf.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.wo.offline.domain.entity.LockedWo
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError
import mibetro.enterprise.shared.wo.offline.domain.entity.WoMetadataDownloadStatus
import mibetro.enterprise.shared.wo.offline.domain.entity.WoNumber
import mibetro.enterprise.shared.wo.offline.domain.entity.WoReferredEntityIds

public interface WoRepository {
    public suspend fun fetchLockedByCurrentUserWorkOrders(): List<LockedWo>
    public suspend fun fetchLockedByCurrentUserWorkOrderIds(): List<WorkOrderId.Local>
    public suspend fun fetchWorkOrderIdsForCleanup(): List<WorkOrderId.Local>
    public suspend fun fetchWoNumberByServerId(woServerId: WorkOrderId.Server): WoNumber
    public suspend fun markWorkOrdersAsNotDownloaded(woLocalIds: List<WorkOrderId.Local>)
    public suspend fun loadWoDetails(woServerId: WorkOrderId.Server): CallResult<Unit, OfflineWoError.ServerRequestError.RefreshRelatedDataFailed>
    /**
     * Takes ids such as those WoReferredEntityRepository returns; a failure surfaces as a server
     * request error.
     */
    public suspend fun loadAndStoreWoReferredEntities(woReferredEntityIds: WoReferredEntityIds): CallResult<Unit, OfflineWoError.ServerRequestError.DownloadEntitiesFailed>

    public suspend fun updateWoMetadataDownloadStatus(
        woServerId: WorkOrderId.Server,
        woMetadataDownloadStatus: WoMetadataDownloadStatus,
    ): CallResult<Unit, OfflineWoError.DatabaseError.MarkWoAsDownloadedFailed>
}
