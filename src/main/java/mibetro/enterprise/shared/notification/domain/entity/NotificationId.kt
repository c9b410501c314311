/*
 * Typed string id; equality and hashing follow the string.
 */
package mibetro.enterprise.shared.notification.domain.entity

data class NotificationId(val id: String)
