/*
 * Declares the cleanup contract: one call clears expired cached files, and the other deletes
 * stored files and reports failure.
 */
package mibetro.enterprise.shared.document.content.domain

import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.document.content.domain.entity.Error

interface DocumentContentCleanupService {
    suspend fun cleanCache()
    suspend fun deleteFiles(): CallResult<Unit, Error.Failure>
}
