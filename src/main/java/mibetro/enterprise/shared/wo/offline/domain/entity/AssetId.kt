package mibetro.enterprise.shared.wo.offline.domain.entity

/**
 * Server id of the entity; a data class so that Java code can create it.
 */
data class AssetId(val id: Int)
