/*
 * Pairs a server work order id with its offline lock; equality compares both.
 */
package mibetro.enterprise.shared.wo.offline.domain.entity

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId

public data class LockedWo(
    val woServerId: WorkOrderId.Server,
    val woOfflineLock: WoOfflineLock,
)
