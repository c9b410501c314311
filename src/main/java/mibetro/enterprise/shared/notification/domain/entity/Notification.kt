/*
 * Plain record of a notification: an ID, a type that picks its converter, and optional payload
 * data.
 */
package mibetro.enterprise.shared.notification.domain.entity

data class Notification(
    val id: NotificationId,
    val type: String,
    val data: HashMap<String, Any>?,
)
