/*
 * Converts notifications between the domain and database shapes. The NotificationId wrapper is
 * unwrapped to its raw id and rebuilt on the way back, while type and data pass through unchanged.
 */
@file:JvmName("ScheduledNotificationRepositoryImplKt")

package mibetro.enterprise.shared.notification.data.repository

import mibetro.enterprise.database.dashboard.data.DbScheduledNotification
import mibetro.enterprise.shared.notification.domain.entity.Notification
import mibetro.enterprise.shared.notification.domain.entity.NotificationId

fun Notification.toDbEntity() = DbScheduledNotification(
    id = id.id,
    type = type,
    data = data
)

fun DbScheduledNotification.toDomainEntity() = Notification(
    id = NotificationId(id),
    type = type,
    data = data,
)
