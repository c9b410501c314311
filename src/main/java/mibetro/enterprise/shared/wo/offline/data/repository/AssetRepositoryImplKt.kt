/*
 * Unwraps local work order ids and asset ids into raw values for database queries.
 */
package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.shared.wo.offline.domain.entity.AssetId

fun WorkOrderId.Local.toDbEntity() = id

fun AssetId.toDbEntity() = id
