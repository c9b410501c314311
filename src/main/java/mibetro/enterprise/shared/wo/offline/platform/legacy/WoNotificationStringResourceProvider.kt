/*
 * Two string lookups: a title that takes no arguments and a description that takes a number
 * string.
 */
package mibetro.enterprise.shared.wo.offline.platform.legacy

interface WoNotificationStringResourceProvider {
    fun getWoOfflineExpirationNotificationTitle(): String

    fun getWoOfflineExpirationNotificationDescription(woNumber: String): String
}
