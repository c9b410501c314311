/*
 * Turns the lock owner, download statuses and expiration time into an OfflineLockStatusInfoBlock.
 * getOfflineLockStatusInfoBlock builds the use-case input, classifies the lock and branches on the
 * result. For an in-sync lock held by the current user, it hands off to
 * getOfflineInfoBlockForDownloadedByCurrentUser, which compares the device clock with the
 * expiration time. Any other lock result yields null.
 */
package mibetro.enterprise.shared.wo.offline.presentation

import androidx.lifecycle.ViewModel
import mibetro.enterprise.library.dataidentifier.core.UserId
import mibetro.enterprise.library.time.domain.CurrentDateTimeService
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentDownloadStatus
import mibetro.enterprise.shared.localization.presentation.model.IndependentLText
import mibetro.enterprise.shared.wo.offline.domain.GetWoOfflineLockStatusUseCase
import mibetro.enterprise.shared.wo.offline.domain.entity.WoMetadataDownloadStatus
import mibetro.enterprise.shared.wo.offline.domain.entity.WoOfflineLockStatus

internal class WoDetailsViewModel (
    private val getWoOfflineLockStatus: GetWoOfflineLockStatusUseCase,
    private val timeRepository: CurrentDateTimeService,
) : ViewModel() {
    /**
     * The expiration text comes from the caller's converter, which receives
     * offlineLockExpirationTime unchanged. This method returns null for every status other than
     * Locked and LockedByAnotherUser.
     */
    fun getOfflineLockStatusInfoBlock(
        input: GetOfflineNotificationInput,
        expirationDateTimeConverter: (Long) -> IndependentLText<*>,
    ): OfflineLockStatusInfoBlock? =
        when (
            val offlineLockStatus = getWoOfflineLockStatus(
                GetWoOfflineLockStatusUseCase.Input(
                    woOfflineLockOwner = UserId(input.offlineLockOwnerId),
                    woMetadataDownloadStatus = input.woMetadataDownloadStatus,
                    attachmentDownloadStatus = input.attachmentDownloadStatus,
                )
            )
        ) {
            is WoOfflineLockStatus.Locked -> {
                when (val downloadStatus = offlineLockStatus.downloadStatus) {
                    is WoOfflineLockStatus.DownloadStatus.InSync -> {
                        getOfflineInfoBlockForDownloadedByCurrentUser(
                            input = input,
                            expirationDateTimeConverter = expirationDateTimeConverter,
                            downloadStatus = downloadStatus
                        )
                    }
                    // When metadata is out of sync, the result has both download flags false. The
                    // expiration time is never checked on this path.
                    WoOfflineLockStatus.DownloadStatus.OutOfSync -> {
                        OfflineLockStatusInfoBlock.ByCurrentUserMetadataOutOfSync
                    }
                }
            }

            is WoOfflineLockStatus.LockedByAnotherUser -> {
                // checkNotNull throws IllegalStateException when no owner name is supplied.
                // Callers must fill offlineLockOwnerName whenever another user holds the lock.
                OfflineLockStatusInfoBlock.ByOtherUser(checkNotNull(input.offlineLockOwnerName))
            }

            else -> null
        }

    private fun getOfflineInfoBlockForDownloadedByCurrentUser(
        input: GetOfflineNotificationInput,
        expirationDateTimeConverter: (Long) -> IndependentLText<*>,
        downloadStatus: WoOfflineLockStatus.DownloadStatus.InSync,
    ): OfflineLockStatusInfoBlock.ByCurrentUser {
        // The expiration time is compared against epoch milliseconds, so it must use that unit.
        // Only a strictly later clock counts as expired: with now = 1000 and expiration = 1000,
        // the lock is not yet expired.
        val isExpired =
            timeRepository.deviceTimestamp.toEpochMilli() > input.offlineLockExpirationTime
        // The converter runs on every path, even when the attachments-out-of-sync object ignores
        // its text.
        val expirationString = expirationDateTimeConverter(input.offlineLockExpirationTime)
        return when {
            // Expiry takes precedence, so an expired lock reports ByCurrentUserExpired even when
            // attachments are out of sync.
            isExpired -> {
                OfflineLockStatusInfoBlock.ByCurrentUserExpired(
                    expirationText = expirationString
                )
            }
            else -> {
                when (downloadStatus.attachmentDownloadStatus) {
                    AttachmentDownloadStatus.InSync -> {
                        OfflineLockStatusInfoBlock.ByCurrentUserNotExpired(
                            expirationText = expirationString
                        )
                    }
                    AttachmentDownloadStatus.OutOfSync -> {
                        OfflineLockStatusInfoBlock.ByCurrentUserAttachmentsOutOfSync
                    }
                }
            }
        }
    }

    /**
     * offlineLockOwnerId is wrapped in UserId for the use case. A null attachmentDownloadStatus is
     * passed through as is.
     */
    data class GetOfflineNotificationInput(
        val offlineLockOwnerId: Int,
        val offlineLockOwnerName: String?,
        val offlineLockExpirationTime: Long,
        val woMetadataDownloadStatus: WoMetadataDownloadStatus,
        val attachmentDownloadStatus: AttachmentDownloadStatus?,
    )
}
