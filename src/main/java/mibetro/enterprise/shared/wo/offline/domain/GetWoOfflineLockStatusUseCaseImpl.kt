/*
 * Combines the repository's lock status for the owner with the input's download statuses into one
 * offline lock status; download details are attached only when the current user holds the lock.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.shared.attachment.domain.entity.AttachmentDownloadStatus
import mibetro.enterprise.shared.wo.offline.domain.entity.WoLockStatus
import mibetro.enterprise.shared.wo.offline.domain.entity.WoMetadataDownloadStatus
import mibetro.enterprise.shared.wo.offline.domain.entity.WoOfflineLockStatus

internal class GetWoOfflineLockStatusUseCaseImpl(
    private val woOfflineLockStatusRepository: WoOfflineLockStatusRepository,
) : GetWoOfflineLockStatusUseCase {

    override operator fun invoke(
        input: GetWoOfflineLockStatusUseCase.Input,
    ): WoOfflineLockStatus {

        val woLockStatus = woOfflineLockStatusRepository.getLockStatus(
            woOfflineLockOwner = input.woOfflineLockOwner,
        )
        return when (woLockStatus) {
            WoLockStatus.NONE -> WoOfflineLockStatus.None

            WoLockStatus.LOCKED_BY_CURRENT_USER -> WoOfflineLockStatus.Locked(
                downloadStatus = when (input.woMetadataDownloadStatus) {
                    // Metadata in sync reports the attachment status, defaulting a null one to
                    // OutOfSync, so a missing value never reads as synced.
                    WoMetadataDownloadStatus.InSync -> WoOfflineLockStatus.DownloadStatus.InSync(
                        attachmentDownloadStatus = input.attachmentDownloadStatus ?: AttachmentDownloadStatus.OutOfSync,
                    )

                    // Out-of-sync metadata drops the attachment status entirely.
                    WoMetadataDownloadStatus.OutOfSync -> WoOfflineLockStatus.DownloadStatus.OutOfSync
                },
            )

            // Like NONE, this case ignores both download statuses.
            WoLockStatus.LOCKED_BY_ANOTHER_USER -> WoOfflineLockStatus.LockedByAnotherUser
        }
    }
}
