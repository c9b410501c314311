/*
 * Clears the offline corrective work tasks downloaded flag on procedures other than the excluded
 * ones, converting domain procedure ids to server procedure step ids for the provider.
 */
package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.database.workorder.data.WoProcedureDbProvider
import mibetro.enterprise.library.dataidentifier.core.ProcedureStepId
import mibetro.enterprise.shared.wo.offline.domain.WoProcedureRepository
import mibetro.enterprise.shared.wo.offline.domain.entity.WoProcedureId

class WoProcedureRepositoryImpl(
    private val woProcedureDbProvider: WoProcedureDbProvider,
) : WoProcedureRepository {

    /**
     * Each id is rewrapped as ProcedureStepId.Server, so the list keeps its order and size, and an
     * empty list is passed on empty.
     */
    override suspend fun clearIsOfflineCorrectiveWorkTasksDownloadedExcluding(
        excludedProcedureIds: List<WoProcedureId>
    ) = woProcedureDbProvider.clearIsOfflineCorrectiveWorkTasksDownloadedExcluding(
        excludedProcedureIds.map { ProcedureStepId.Server(it.id) }
    )
}
