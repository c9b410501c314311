/*
 * Stored asset record, keyed by serverId and pointing to a model through modelId.
 */
package mibetro.enterprise.shared.wo.offline.data.database

data class DbAsset(
    val serverId: Int,
    val modelId: Int,
    val name: String,
    val path: String,
)
