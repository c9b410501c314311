/*
 * Immutable lock value: required owner id plus three nullable fields.
 */
package mibetro.enterprise.database.workorder.data

data class DbWoOfflineLock(
    val ownerId: Int,
    val ownerName: String?,
    val expirationTime: Long?,
    val warningTime: Long?,
)
