/*
 * Stored task of an asset model, carrying both a default flag and a deleted flag.
 */
package mibetro.enterprise.shared.wo.offline.data.database

data class DbAssetModelTask(
    val serverId: Int,
    val modelId: Int,
    val name: String,
    val isDefault: Boolean,
    val isDeleted: Boolean,
)
