/*
 * Data classes compare by kind and number, so WorkOrderId.Local(7) never equals
 * WorkOrderId.Server(7).
 */
package mibetro.enterprise.library.dataidentifier.core

/**
 * A work order is known by its local DB id and, once synced, by its server id; zero stands for an
 * absent id.
 */
sealed class WorkOrderId {
    abstract val id: Int

    data class Local(override val id: Int) : WorkOrderId()

    data class Server(override val id: Int) : WorkOrderId()
}
