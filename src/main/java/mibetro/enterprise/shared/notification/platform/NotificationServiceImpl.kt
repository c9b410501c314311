/*
 * Posts domain notifications as Android system notifications and clears them. show looks up a
 * converter by the notification's type, converts the notification, then builds and posts the
 * result under a freshly generated ID on one fixed channel. Failures are returned as CallResult
 * values: a missing converter gives NotificationConverterNotFound, and a failure during conversion
 * or posting is mapped by CallResult.from to ShowSystemNotificationFailed.
 */
package mibetro.enterprise.shared.notification.platform

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.notification.core.NotificationConverters
import mibetro.enterprise.shared.notification.domain.NotificationIdRepository
import mibetro.enterprise.shared.notification.domain.NotificationService
import mibetro.enterprise.shared.notification.domain.entity.Notification
import mibetro.enterprise.shared.notification.domain.entity.NotificationError

internal class NotificationServiceImpl(
    private val context: Context,
    private val notificationManagerCompat: NotificationManagerCompat,
    private val notificationConverters: NotificationConverters<NotificationConverter>,
    private val notificationIdRepository: NotificationIdRepository,
    applicationId: String,
) : NotificationService {

    /**
     * Derived from the application ID, so app ID a.b gives a.b.notifications.main; on Android 8
     * and later a channel with this ID must already exist for posts to appear.
     */
    private val channelId = "$applicationId.notifications.main"

    /**
     * A null converter short-circuits to the failure on the last line, so nothing is converted or
     * posted.
     */
    override suspend fun show(notification: Notification): CallResult<Unit, NotificationError> =
        notificationConverters.getConverter(notification.type)?.let { notificationConverter ->
            CallResult.from(
                {
                    val presentableNotification = notificationConverter.toPresentationEntity(notification)

                    // Each call takes a new ID from the repository, so a post does not replace an
                    // earlier one unless the repository repeats an ID.
                    notificationManagerCompat.notify(
                        notificationIdRepository.generateNextNotificationId(),
                        NotificationCompat.Builder(context, channelId).run {
                            // Title and text are always set; every later field is applied only
                            // when non-null, otherwise the builder keeps its default.
                            setContentTitle(presentableNotification.title)
                            setContentText(presentableNotification.text)
                            presentableNotification.pendingIntent?.let { setContentIntent(it) }
                            presentableNotification.iconResId?.let { setSmallIcon(it) }
                            presentableNotification.whenTimestamp?.let { setWhen(it) }
                            presentableNotification.ticker?.let { setTicker(it) }
                            presentableNotification.defaults?.let { setDefaults(it) }
                            presentableNotification.autoCancel?.let { setAutoCancel(it) }
                            presentableNotification.onlyAlertOnce?.let { setOnlyAlertOnce(it) }
                            build()
                        }
                    )
                },
                {
                    NotificationError.ShowSystemNotificationFailed
                }
            )
        } ?: CallResult.Failure(NotificationError.NotificationConverterNotFound(notification.type))

    /**
     * Removes every notification this app has posted, including ones not posted through show.
     */
    override suspend fun cancelAll() {
        notificationManagerCompat.cancelAll()
    }
}
