/*
 * History entry pairing a server id and name with its kind: asset or work order.
 */
package mibetro.enterprise.database.dashboard.data

data class DbHistoryItem(
    val serverId: Int,
    val name: String,
    val type: Type
) {
    enum class Type {
        ASSET,
        WORK_ORDER,
    }
}
