/*
 * Stored corrective work task, linked to a procedure through procedureId, which
 * fetchCorrectiveWorkTasks takes.
 */
package mibetro.enterprise.shared.wo.offline.data.database

data class DbCorrectiveWorkTask(
    val serverId: Int,
    val procedureId: Int,
    val name: String,
)
