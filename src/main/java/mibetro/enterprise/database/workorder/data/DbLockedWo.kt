/*
 * Pairs a work order's integer serverId with its offline lock record.
 */
package mibetro.enterprise.database.workorder.data

data class DbLockedWo(
    val serverId: Int,
    val offlineLock: DbWoOfflineLock,
)
