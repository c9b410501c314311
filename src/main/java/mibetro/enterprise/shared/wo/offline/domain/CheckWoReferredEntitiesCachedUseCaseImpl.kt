/*
 * Answers whether the assets, asset models and procedure corrective work tasks referred to by a
 * work order are all cached locally. It asks the cached entity repository about each group in that
 * order, and yields true only when all three checks succeed with true.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError
import mibetro.enterprise.shared.wo.offline.domain.entity.WoProcedureId
import mibetro.enterprise.shared.wo.offline.domain.entity.WoReferredEntityIds

internal class CheckWoReferredEntitiesCachedUseCaseImpl(
    private val cachedEntityRepository: CachedEntityRepository
) : CheckWoReferredEntitiesCachedUseCase {

    override suspend operator fun invoke(input: WoReferredEntityIds): CallResult<Boolean, OfflineWoError> {
        // Each check stops the chain on an error or a negative answer and returns that result as is
        val areAllAssetsCached = cachedEntityRepository.isAllAssetsCached(input.assetIds)
        if (areAllAssetsCached !is CallResult.Success || !areAllAssetsCached.data) {
            return areAllAssetsCached
        }

        val areAllAssetModelsCached = cachedEntityRepository.isAllAssetModelsCached(input.assetModelIds)
        if (areAllAssetModelsCached !is CallResult.Success || !areAllAssetModelsCached.data) {
            return areAllAssetModelsCached
        }

        // Procedure ids are rewrapped as WoProcedureId, keeping only their id value, to fit the
        // repository call.
        val areCorrectiveWorkTasksDownloaded = cachedEntityRepository.isCorrectiveWorkTasksDownloadedForAllProcedures(
            input.wonProcedureIds.map { WoProcedureId(it.id) }
        )
        // A fresh Success(true) is built here, while a false or an error from this last check
        // falls through and is returned unchanged.
        if (areCorrectiveWorkTasksDownloaded is CallResult.Success && areCorrectiveWorkTasksDownloaded.data) {
            return CallResult.Success(true)
        }
        return areCorrectiveWorkTasksDownloaded
    }
}
