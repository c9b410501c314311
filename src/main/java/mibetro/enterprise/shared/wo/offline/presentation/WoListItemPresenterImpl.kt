/*
 * Computes a list item's icon flags from the lock status returned by GetWoOfflineLockStatusUseCase
 * and the availability flag. The use case classifies the lock, then Boolean logic derives each
 * icon. Because isFullyDownloadedAndLocked implies isLocked, the available icon and the downloaded
 * icon never show together.
 */
package mibetro.enterprise.shared.wo.offline.presentation

import mibetro.enterprise.library.dataidentifier.core.UserId
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentDownloadStatus
import mibetro.enterprise.shared.wo.offline.domain.GetWoOfflineLockStatusUseCase
import mibetro.enterprise.shared.wo.offline.domain.entity.WoMetadataDownloadStatus
import mibetro.enterprise.shared.wo.offline.domain.entity.WoOfflineLockStatus

internal class WoListItemPresenterImpl(
    private val getWoOfflineLockStatus: GetWoOfflineLockStatusUseCase
) : WoListItemPresenter {
    override fun getOfflineIcons(
        isAvailableForRegularOfflineUse: Boolean,
        offlineLockOwnerId: Int,
        woMetadataDownloadStatus: WoMetadataDownloadStatus,
        currentUserId: Int,
        attachmentDownloadStatus: AttachmentDownloadStatus?
    ): WoListItemOfflineIcons {
        val offlineLockStatus = getWoOfflineLockStatus.invoke(
            GetWoOfflineLockStatusUseCase.Input(
                UserId(offlineLockOwnerId),
                woMetadataDownloadStatus,
                attachmentDownloadStatus
            )
        )
        // Every status except LockedByAnotherUser counts as lockable. Its negation drives the
        // other-user icon.
        val isLockable = offlineLockStatus !is WoOfflineLockStatus.LockedByAnotherUser
        val isLocked = offlineLockStatus is WoOfflineLockStatus.Locked
        // The cast is reached only when isLocked is true, because && short-circuits.
        val isFullyDownloadedAndLocked =
            isAvailableForRegularOfflineUse && isLocked && (offlineLockStatus as WoOfflineLockStatus.Locked).downloadStatus.isEverythingDownloaded
        // Example: an available item that is Locked and fully downloaded shows only the downloaded
        // icon. If it is not fully downloaded, it shows both the available icon and the needs-sync
        // icon. The needs-sync flag ignores availability, so a locked, unavailable item also shows
        // it.
        return WoListItemOfflineIcons(
            isAvailableOfflineIconVisible =
            (!isLocked || !isFullyDownloadedAndLocked) && isAvailableForRegularOfflineUse,
            isLockedAndDownloadedForOfflineIconVisible = isLocked && isFullyDownloadedAndLocked,
            isLockedAndNeedsToSyncOfflineDataIconVisible =
            isLocked && isFullyDownloadedAndLocked.not(),
            isLockedForOfflineByAnotherUserIconVisible =
            !isLockable
        )
    }
}
