package mibetro.enterprise.shared.notification.platform.legacy

import android.app.PendingIntent

/**
 * Provides {@link PendingIntent} for notification taps.
 */
interface NotificationPendingIntentProvider {

    /**
     * Returns a pending intent that navigates to a work order details by id.
     */
    fun getWoDetailsPendingIntent(woServerId: Int): PendingIntent?
}
