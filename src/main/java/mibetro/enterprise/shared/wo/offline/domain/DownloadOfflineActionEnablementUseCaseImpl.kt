/*
 * Enables the offline download action only when the server supports work order download, offline
 * mode is switched on, the work order passes its own flags and it has no offline lock. The lock
 * status is fetched first, then the checks run left to right and stop at the first false one.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.UserId
import mibetro.enterprise.shared.wo.offline.domain.entity.WoLockStatus

class DownloadOfflineActionEnablementUseCaseImpl(
    private val offlineEnablementRepository: OfflineEnablementRepository,
    private val workflowSettingsRepository: WorkflowSettingsRepository,
    private val woOfflineLockStatusRepository: WoOfflineLockStatusRepository,
) : DownloadOfflineActionEnablementUseCase {

    override suspend fun invoke(input: DownloadOfflineActionEnablementUseCase.Input): Boolean {
        // This runs before the chain, so the lock lookup happens on every call, even when an
        // earlier condition fails.
        val lockStatus = woOfflineLockStatusRepository.getLockStatus(UserId(input.workOrder.offlineLockOwnerId))
        // The && chain short-circuits: if the server check is false, the offline setting is never
        // queried. Example: with all flags passing and lock NONE the result is true, and any other
        // lock status gives false.
        return offlineEnablementRepository.isWoDownloadSupportedOnServer() //check the server
                && workflowSettingsRepository.isOfflineEnabled()                // check the flag
                && input.workOrder.existsOnServer                                 //Only for existing WOs
                && input.workOrder.isPrimaryOrSecondaryAssignee                   //Only for user's WOs
                && !input.workOrder.isTerminalStatus                              //Only for non-terminal WOs
                && !input.workOrder.isCriticalFacility                            //Only for non-critical facilities
                && lockStatus == WoLockStatus.NONE
    }

}
