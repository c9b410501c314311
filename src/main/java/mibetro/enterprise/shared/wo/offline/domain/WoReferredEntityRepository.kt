/*
 * Supplies the ids of entities that a local work order refers to. Each call returns a CallResult
 * whose only error is the GetDownloadEntitiesIdsFailed database error.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError
import mibetro.enterprise.shared.wo.offline.domain.entity.WoReferredEntityIds

public interface WoReferredEntityRepository {
    public suspend fun fetchAllWoReferredEntityIds(woLocalId: WorkOrderId.Local): CallResult<WoReferredEntityIds, OfflineWoError.DatabaseError.GetDownloadEntitiesIdsFailed>
    /**
     * Same contract as the full fetch, but limited to the ids that are still missing.
     */
    public suspend fun fetchMissingWoReferredEntityIds(woLocalId: WorkOrderId.Local): CallResult<WoReferredEntityIds, OfflineWoError.DatabaseError.GetDownloadEntitiesIdsFailed>
}
