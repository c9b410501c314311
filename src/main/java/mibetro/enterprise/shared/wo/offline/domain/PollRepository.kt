/*
 * Declares polling access: a check of whether polling may run, the poll itself, and an update of
 * the last invocation time.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError

interface PollRepository {

    suspend fun canPoll(): Boolean

    /**
     * The error type is narrowed to RefreshRelatedDataFailed, so a failed poll can only report
     * that error.
     */
    suspend fun poll(): CallResult<Unit, OfflineWoError.ServerRequestError.RefreshRelatedDataFailed>

    suspend fun updateLastInvocationTime()
}
