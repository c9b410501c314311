/*
 * Stored asset model record; its fields are var, so instances can be changed.
 */
package mibetro.enterprise.shared.wo.offline.data.database

data class DbAssetModel(
    var serverId: Int,
    var typeId: Int,
)
