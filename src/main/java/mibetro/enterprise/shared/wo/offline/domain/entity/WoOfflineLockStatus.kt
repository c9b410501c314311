/*
 * Models a work order's offline lock as one of three states; only Locked carries a DownloadStatus,
 * whose derived flags report how much has synced.
 */
package mibetro.enterprise.shared.wo.offline.domain.entity

import mibetro.enterprise.shared.attachment.domain.entity.AttachmentDownloadStatus

sealed class WoOfflineLockStatus {
    object None : WoOfflineLockStatus()

    data class Locked(val downloadStatus: DownloadStatus) : WoOfflineLockStatus()

    object LockedByAnotherUser : WoOfflineLockStatus()

    sealed interface DownloadStatus {
        val isWorkOrderMetadataDownloaded: Boolean
            get() = this is InSync

        /**
         * True only when the work order data is InSync and its attachments are InSync as well.
         */
        val isEverythingDownloaded: Boolean
            get() = this is InSync &&
                attachmentDownloadStatus == AttachmentDownloadStatus.InSync

        data class InSync(val attachmentDownloadStatus: AttachmentDownloadStatus) :
            DownloadStatus

        object OutOfSync : DownloadStatus
    }
}
