/*
 * Pairs the lock state with a Wo concurrency id, the result type of obtainWoOfflineLock and
 * releaseWoOfflineLock. Equality relies on ApiWoOfflineLock.equals, so every lock field and the id
 * must match.
 */
package mibetro.enterprise.shared.wo.offline.data.api

class ApiWoOfflineLockUpdateResult(
    val woOfflineLock : ApiWoOfflineLock,
    val woConcurrencyId : Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is mibetro.enterprise.shared.wo.offline.data.api.ApiWoOfflineLockUpdateResult) return false

        if (woOfflineLock != other.woOfflineLock) return false
        if (woConcurrencyId != other.woConcurrencyId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = woOfflineLock.hashCode()
        result = 31 * result + woConcurrencyId.hashCode()
        return result
    }

    override fun toString(): String {
        return "ApiWoOfflineLockUpdateResult(woOfflineLock=$woOfflineLock, woConcurrencyId=$woConcurrencyId)"
    }
}
