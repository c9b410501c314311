/*
 * Reads, writes and prunes corrective work task rows through the ORM helper, running every query
 * and write on the injected dispatcher (IO by default). Fetching filters tasks by procedure id and
 * maps ORM rows to db entities, and storing upserts a whole list in one batch. Another query
 * collects the server ids of procedures that are won, have their offline tasks downloaded and
 * belong to the given work orders. The delete removes every task whose procedure id is outside a
 * given list, so passing it those collected ids keeps only those procedures' tasks.
 */
package com.mibetro.database.provider

import com.mibetro.corrigonet.wo.WOProcedure

import mibetro.enterprise.database.orm.CommonPersistenceHelper
import mibetro.enterprise.library.dataidentifier.core.ProcedureStepId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.database.orm.table.OrmCorrectiveWorkTask
import mibetro.enterprise.shared.wo.offline.data.database.CorrectiveWorkTaskDbProvider
import mibetro.enterprise.shared.wo.offline.data.database.DbCorrectiveWorkTask

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Impl of [CorrectiveWorkTaskDbProvider] (db aware interface).
 */
class CorrectiveWorkTaskDbProviderImpl(
    private val dbHelper: CommonPersistenceHelper,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CorrectiveWorkTaskDbProvider {

    override suspend fun fetchCorrectiveWorkTasks(procedureId: Int): List<DbCorrectiveWorkTask> = withContext(dispatcher) {
        val query = dbHelper
            .queryBuilder<OrmCorrectiveWorkTask, Int>(OrmCorrectiveWorkTask::class.java)
        // A procedure id with no stored tasks gives an empty list.
        query.where().eq("procedureId", procedureId)

        return@withContext query.query().map {
            it.toDbEntity()
        }
    }

    override suspend fun storeCorrectiveWorkTasks(correctiveWorkTasks: List<DbCorrectiveWorkTask>) {
        // The DAO wrapper is obtained on the caller's context; only the batch itself runs on the
        // dispatcher.
        val correctiveWorkTasksDb = dbHelper.getDaoWrapper<OrmCorrectiveWorkTask, Int>(OrmCorrectiveWorkTask::class.java)
        withContext(dispatcher) {
            // All upserts run as one batch, and createOrUpdate updates a row whose id already
            // exists instead of adding a second one.
            correctiveWorkTasksDb.callBatchTasks {
                correctiveWorkTasks.forEach { correctiveWorkTask ->
                    correctiveWorkTasksDb.createOrUpdate(correctiveWorkTask.toOrmEntity())
                }
            }
        }
    }

    override suspend fun fetchUsedOfflineWonProcedureIds(woLocalIds: List<WorkOrderId.Local>): List<ProcedureStepId.Server> =
        withContext(dispatcher) {
            val query = dbHelper.queryBuilder<WOProcedure, Int>(WOProcedure::class.java)
            val where = query.where()
            // Local id wrappers are unwrapped to plain ints for the IN clause on the work order
            // foreign key.
            val woLocalIdsInt = woLocalIds.map { it.id }
            where.`in`("workOrder_id", woLocalIdsInt).and()
                .eq("isWon", true).and()
                .eq("isOfflineCorrectiveWorkTasksDownloaded", true)

            // Only the serverId column is read, and each value is wrapped, so serverIds 12 and 40
            // give [Server(12), Server(40)].
            return@withContext query.queryForSpecificIntColumn("serverId")
                .map { intValue -> ProcedureStepId.Server((intValue)) }.toList()
        }

    override suspend fun removeUnusedCorrectiveWorkTasks(usedOfflineWonProcedureServerIds: List<ProcedureStepId.Server>) =
        withContext(dispatcher) {
            val deleteBuilder = dbHelper.deleteBuilder<OrmCorrectiveWorkTask, Int>(OrmCorrectiveWorkTask::class.java)
            // With ids [12], a task with procedureId 5 is deleted and one with procedureId 12 is
            // kept.
            deleteBuilder.where().notIn("procedureId", usedOfflineWonProcedureServerIds.map { it.id })
            deleteBuilder.delete()
            // Discards the deleted-row count so the block, and the function, return Unit.
            Unit
        }
}


/**
 * Copies serverId, procedureId and name field for field; toOrmEntity below does the reverse.
 */
private fun OrmCorrectiveWorkTask.toDbEntity() = DbCorrectiveWorkTask(
    serverId = serverId, procedureId = procedureId, name = name
)

private fun DbCorrectiveWorkTask.toOrmEntity() = OrmCorrectiveWorkTask(
    serverId = serverId, procedureId = procedureId, name = name
)
