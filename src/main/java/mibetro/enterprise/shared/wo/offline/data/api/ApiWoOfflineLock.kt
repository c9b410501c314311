/*
 * Describes the WoOffline lock as the server returns it: the owner's id, an optional owner name,
 * and optional expiration and warning times as Long values. Each nullable field may be absent, and
 * equality counts two nulls as equal.
 */
package mibetro.enterprise.shared.wo.offline.data.api

class ApiWoOfflineLock(
    val ownerId: Int,
    val ownerName: String?,
    val expirationTime: Long?,
    val warningTime: Long?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is mibetro.enterprise.shared.wo.offline.data.api.ApiWoOfflineLock) return false

        if (ownerId != other.ownerId) return false
        if (ownerName != other.ownerName) return false
        if (expirationTime != other.expirationTime) return false
        if (warningTime != other.warningTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ownerId
        // A null field adds 0 to the hash, which agrees with equals, where two nulls match.
        result = 31 * result + (ownerName?.hashCode() ?: 0)
        result = 31 * result + (expirationTime?.hashCode() ?: 0)
        result = 31 * result + (warningTime?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ApiWoOfflineLock(ownerId=$ownerId, ownerName=$ownerName, expirationTime=$expirationTime, warningTime=$warningTime)"
    }
}
