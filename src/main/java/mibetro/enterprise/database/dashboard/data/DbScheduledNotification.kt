/*
 * Notification record keyed by string id, with a type and optional key-value data.
 */
package mibetro.enterprise.database.dashboard.data

data class DbScheduledNotification(
    val id: String,
    val type: String,
    val data: HashMap<String, Any>?
)
