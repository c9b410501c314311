/*
 * Builds the PendingIntent that opens one work order from a notification, by wrapping an internal
 * "workorder" deeplink URI for the given server id in a VIEW intent aimed at DeeplinkActivity.
 */
package com.mibetro.legacy.provider

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.mibetro.corrigonet.deeplink.DeeplinkActivity

import mibetro.enterprise.shared.deeplink.platform.DeeplinkUriBuilder
import mibetro.enterprise.shared.notification.platform.legacy.NotificationPendingIntentProvider

internal class NotificationPendingIntentProviderImpl(
    private val context: Context,
) : NotificationPendingIntentProvider {
    override fun getWoDetailsPendingIntent(woServerId: Int): PendingIntent {
        // The server id goes into the URI, so each work order's intent differs by data under
        // Intent.filterEquals, even though the request code below is always 0.
        val woUri = DeeplinkUriBuilder.buildInternal(
            "workorder",
            woServerId,
        )
        val intent = Intent(context, DeeplinkActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            data = woUri
            // Assigning the property replaces all flags, so NEW_TASK is the only one set; it lets
            // the activity start from a non-Activity context.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // 67108864 is PendingIntent.FLAG_IMMUTABLE
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            67108864,
        )
    }
}
