/*
 * Reads and updates work-order procedure and procedure-step rows through the ORM helper, running
 * blocking work on the injected dispatcher. Procedure rows are queried through the eager dao or
 * through ad hoc query builders that filter on workOrder_id, serverId and the isWon and
 * isOfflineCorrectiveWorkTasksDownloaded flags. Step rows go through a second dao that is created
 * lazily. Three methods work on the corrective-work-task flag: one sets it for given server ids,
 * one clears it for all other ids, and one checks that every listed procedure has it set.
 */
package com.mibetro.database.provider

import com.mibetro.common.storage.StorageId
import com.mibetro.corrigonet.wo.WOChild
import com.mibetro.corrigonet.wo.WOProcedure
import com.mibetro.corrigonet.wo.WOProcedureStep
import com.mibetro.corrigonet.wo.WorkOrderManager
import com.mibetro.database.DbEntityMapping.toDb
import mibetro.enterprise.database.orm.CommonPersistenceHelper
import mibetro.enterprise.database.orm.Dao
import mibetro.enterprise.database.workorder.data.DbWoProcedureStep
import mibetro.enterprise.database.workorder.data.WoProcedureDbProvider
import mibetro.enterprise.library.dataidentifier.core.ProcedureStepId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WoProcedureDbProviderImpl(
    private val dbHelper: CommonPersistenceHelper,
    private val workOrderManager: WorkOrderManager,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : WoProcedureDbProvider {

    /**
     * Created when the provider is constructed and used for the bulk updates of procedure flags.
     */
    private val dao: Dao<WOProcedure, Int> = dbHelper.getDaoWrapper(WOProcedure::class.java)
    /**
     * Created only on the first step lookup, so a provider that never reads steps never builds
     * this dao.
     */
    private val procedureStepDao: Dao<WOProcedureStep, Int> by lazy {
        dbHelper.getDaoWrapper(
            WOProcedureStep::class.java
        )
    }

    /**
     * A missing local id makes checkNotNull throw IllegalStateException instead of returning a
     * value; a found step is converted with toDb.
     */
    override suspend fun fetchProcedureStepByLocalId(procedureStepLocalId: ProcedureStepId.Local): DbWoProcedureStep =
        withContext(dispatcher) {
            (
                checkNotNull(
                    procedureStepDao.queryForId(procedureStepLocalId.id)
                )
            ).toDb()
        }

    override suspend fun fetchProcedureStepServerIdByLocalId(procedureStepLocalId: ProcedureStepId.Local): ProcedureStepId.Server =
        withContext(dispatcher) {
            // Local id 0 returns Server(0) without a query. A missing row or a null serverId also
            // gives 0, so callers see 0 whenever no server id is known.
            if (procedureStepLocalId.id == 0) {
                ProcedureStepId.Server(0)
            } else {
                ProcedureStepId.Server(
                    procedureStepDao.queryForId(procedureStepLocalId.id)?.serverId ?: 0
                )
            }
        }

    override suspend fun fetchAssetIds(woLocalId: Int): List<Int> = withContext(dispatcher) {
        // Asset ids of the work order's procedures with zeros removed; for column values [5, 0, 7]
        // the result is [5, 7]. Duplicates are kept.
        fetchWoChildColumn(listOf(woLocalId), WOProcedure::class.java, "assetId").filter {
            it != 0
        }
    }

    override suspend fun fetchAssetModelIds(woLocalId: Int): List<Int> = withContext(dispatcher) {
        fetchWoChildColumn(listOf(woLocalId), WOProcedure::class.java, "assetModelId").filter {
            it != 0
        }
    }

    /**
     * Returns the server ids of this work order's procedures whose isWon flag is true.
     */
    override suspend fun fetchWonProcedureIds(woLocalId: Int): List<Int> = withContext(dispatcher) {
        dbHelper.queryBuilder<WOProcedure, Int>(WOProcedure::class.java).apply {
            where().eq("workOrder_id", woLocalId).and().eq("isWon", true)
        }.queryForSpecificIntColumn("serverId")
    }

    override suspend fun fetchWonProcedureIdsWithCorrectiveWorkTasksNotDownloaded(woLocalId: WorkOrderId.Local): List<ProcedureStepId.Server> =
        withContext(dispatcher) {
            // The server ids come from procedure rows but are wrapped as procedure-step server
            // ids.
            dbHelper.queryBuilder<WOProcedure, Int>(WOProcedure::class.java).apply {
                where()
                    .eq("workOrder_id", woLocalId.id).and()
                    .eq("isWon", true).and()
                    .eq("isOfflineCorrectiveWorkTasksDownloaded", false)
            }.queryForSpecificIntColumn("serverId").map { ProcedureStepId.Server(it) }
        }

    /**
     * Runs on the caller's context, not the dispatcher. Duplicates are removed so the count can be
     * compared with the list size: for [3, 3, 4] the size is 2, and the result is true only if two
     * flagged rows match. An empty list returns true.
     */
    override suspend fun isCorrectiveWorkTasksDownloadedForAllProcedures(procedureServerIds: List<ProcedureStepId.Server>): Boolean =
        procedureServerIds.distinct().let { distinctServerIds ->
            if (distinctServerIds.isNotEmpty())
                dbHelper.queryBuilder<WOProcedure, Int>(WOProcedure::class.java).apply {
                    where()
                        .`in`("serverId", distinctServerIds.map { it.id }).and()
                        .eq("isOfflineCorrectiveWorkTasksDownloaded", true)
                }.queryForCountAll() == distinctServerIds.size.toLong()
            else
                true
        }

    override suspend fun updateIsOfflineCorrectiveWorkTasksDownloaded(
        procedureServerIds: List<ProcedureStepId.Server>,
        isOfflineCorrectiveWorkTasksDownloaded: Boolean
    ): Unit {
        withContext(dispatcher) {
            // Writes the given flag value to every procedure row whose serverId is in the list.
            dao.updateBuilder().apply {
                updateColumnValue("isOfflineCorrectiveWorkTasksDownloaded", isOfflineCorrectiveWorkTasksDownloaded)
                where().`in`("serverId", procedureServerIds.map { it.id })
            }.update()
        }
    }

    override suspend fun clearIsOfflineCorrectiveWorkTasksDownloadedExcluding(
        excludedProcedureServerIds: List<ProcedureStepId.Server>
    ): Unit {
        withContext(dispatcher) {
            // Only rows still flagged true are rewritten, and the excluded ids keep their current
            // state.
            dao.updateBuilder().apply {
                updateColumnValue("isOfflineCorrectiveWorkTasksDownloaded", false)
                where()
                    .eq("isOfflineCorrectiveWorkTasksDownloaded", true)
                    .and()
                    .notIn("serverId", excludedProcedureServerIds.map { it.id })
            }.update()
        }
    }

    override suspend fun updateProcedureStepAttachmentDeleted(procedureStepServerId: ProcedureStepId.Server) =
        withContext(dispatcher) {
            // Builds a storage id from the server id, fetches that step through the manager and
            // lets the manager mark its attachment deleted.
            workOrderManager.getExistingWOChildByStorageId(
                StorageId.fromServerId(procedureStepServerId.id),
                WOProcedureStep::class.java
            ).let { step ->
                workOrderManager.updateProcedureStepAttachmentDeleted(step)
            }
        }

    /**
     * Reads one integer column from the rows of clazz that belong to any of the given work orders.
     * It runs on the calling thread, so callers wrap it in withContext.
     */
    private fun <T : WOChild> fetchWoChildColumn(
        woLocalIds: List<Int>,
        clazz: Class<T>,
        columnName: String
    ): List<Int> =
        dbHelper.queryBuilder<T, Int>(clazz).apply {
            where().`in`("workOrder_id", woLocalIds)
        }.queryForSpecificIntColumn(columnName)
}
