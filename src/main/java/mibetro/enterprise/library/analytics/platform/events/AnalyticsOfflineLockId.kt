/*
 * Joins the three lock values into one dot-separated string for event attributes.
 */
package mibetro.enterprise.library.analytics.platform.events

class AnalyticsOfflineLockId(
    val parentWoServerId: Int,
    val offlineLockOwnerId: Int,
    val offlineLockExpirationTime: Long,
) {
    /**
     * For example, 12, 3 and 1000 give "12.3.1000".
     */
    override fun toString(): String {
        return "$parentWoServerId.$offlineLockOwnerId.$offlineLockExpirationTime"
    }
}
