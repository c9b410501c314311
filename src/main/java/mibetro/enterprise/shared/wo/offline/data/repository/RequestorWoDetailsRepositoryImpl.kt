package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.database.workorder.data.WorkOrderDbProvider
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.shared.wo.offline.domain.RequestorWoDetailsRepository
import mibetro.enterprise.shared.wo.offline.domain.entity.WoRequestorFields

class RequestorWoDetailsRepositoryImpl(
    private val woDbProvider: WorkOrderDbProvider,
) : RequestorWoDetailsRepository {

    /**
     * If fetchWorkOrderByLocalId throws, nothing here catches it, so the failure reaches the
     * caller.
     */
    override suspend fun fetchRequestorDetails(woLocalId: WorkOrderId.Local): WoRequestorFields =
        woDbProvider.fetchWorkOrderByLocalId(woLocalId)
            .requestorFields.toDomainEntity()
}
