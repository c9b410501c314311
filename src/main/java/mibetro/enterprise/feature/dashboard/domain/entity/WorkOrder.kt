package mibetro.enterprise.feature.dashboard.domain.entity

/**
 * Represents an item of type WorkOrder stored in history module.
 */
data class WorkOrder(
    override val name: String,
    override val serverId: Int
) : HistoryItem()
