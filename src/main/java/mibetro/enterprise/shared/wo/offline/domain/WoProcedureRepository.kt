/*
 * Declares one suspending operation that clears a procedure flag, skipping the procedure ids it is
 * given.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.shared.wo.offline.domain.entity.WoProcedureId

public interface WoProcedureRepository {
    public suspend fun clearIsOfflineCorrectiveWorkTasksDownloadedExcluding(excludedProcedureIds: List<WoProcedureId>)
}
