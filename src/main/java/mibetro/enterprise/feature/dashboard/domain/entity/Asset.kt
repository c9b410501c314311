package mibetro.enterprise.feature.dashboard.domain.entity

/**
 * Represents an item of type Asset stored in history module.
 */
data class Asset(
    override val name: String,
    override val serverId: Int
) : HistoryItem()
