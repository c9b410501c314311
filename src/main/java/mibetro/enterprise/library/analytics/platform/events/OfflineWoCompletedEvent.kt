/*
 * Event named offline_wo_completed, carrying a Boolean that says whether completion came before
 * the offline expiration.
 */
package mibetro.enterprise.library.analytics.platform.events

class OfflineWoCompletedEvent(isBeforeOfflineExpiration: Boolean) :
    AnalyticsEvent(
        name = "offline_wo_completed",
        attributes = mapOf(
            "beforeOfflineExpiration" to isBeforeOfflineExpiration
        )
    )
