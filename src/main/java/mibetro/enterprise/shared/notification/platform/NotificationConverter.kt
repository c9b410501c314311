/*
 * Contract for turning a domain Notification of one type into the presentation fields that the
 * system notification builder reads.
 */
package mibetro.enterprise.shared.notification.platform

import mibetro.enterprise.shared.notification.domain.entity.Notification
import mibetro.enterprise.shared.notification.platform.model.PresentableNotification

interface NotificationConverter {

    val type: String

    fun toPresentationEntity(notification: Notification): PresentableNotification
}
