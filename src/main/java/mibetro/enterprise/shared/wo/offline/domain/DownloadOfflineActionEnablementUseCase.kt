/*
 * Declares a suspend check that decides, from a work order's flags and its offline lock owner,
 * whether the offline download action is enabled.
 */
package mibetro.enterprise.shared.wo.offline.domain

interface DownloadOfflineActionEnablementUseCase {

    /**
     * Returns true only when every enablement condition holds.
     */
    suspend operator fun invoke(input: Input): Boolean

    data class Input(val workOrder: WorkOrder) {

        data class WorkOrder(
            val isTerminalStatus: Boolean,
            val isPrimaryOrSecondaryAssignee: Boolean,
            val isCriticalFacility: Boolean,
            val existsOnServer: Boolean,
            val offlineLockOwnerId: Int
        )
    }
}
