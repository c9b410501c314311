/*
 * Declares a suspending lookup that loads a work order's requestor fields by its local id.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.shared.wo.offline.domain.entity.WoRequestorFields

interface RequestorWoDetailsRepository {
    suspend fun fetchRequestorDetails(woLocalId: WorkOrderId.Local): WoRequestorFields
}
