/*
 * Shows one domain notification, reporting failure as NotificationError inside CallResult, and
 * separately cancels all notifications.
 */
package mibetro.enterprise.shared.notification.domain

import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.notification.domain.entity.Notification
import mibetro.enterprise.shared.notification.domain.entity.NotificationError

interface NotificationService {
    suspend fun show(notification: Notification): CallResult<Unit, NotificationError>
    suspend fun cancelAll()
}
