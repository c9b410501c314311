/*
 * Holds the content of one notification; title, text and pendingIntent have no defaults, while
 * icon, alert defaults, auto-cancel and alert-once start from preset values.
 */
package mibetro.enterprise.shared.notification.platform.model

import android.app.Notification
import android.app.PendingIntent
import mibetro.enterprise.shared.notification.R

/**
 * pendingIntent has no default although it is nullable, so each caller must pass it, even as null.
 */
data class PresentableNotification(
    val title: String,
    val text: String,
    val whenTimestamp: Long? = null,
    val iconResId: Int? = R.drawable.ic_ce_notification,
    val defaults: Int? = Notification.DEFAULT_ALL,
    val autoCancel: Boolean? = true,
    val onlyAlertOnce: Boolean? = true,
    val ticker: String? = null,
    val pendingIntent: PendingIntent?
)
