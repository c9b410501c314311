/*
 * Defines the input for building a combined offline lock status: the lock owner plus the metadata
 * and attachment download statuses that shape the result once the current user holds the lock.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.architecture.domain.InputUseCase
import mibetro.enterprise.library.dataidentifier.core.UserId
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentDownloadStatus
import mibetro.enterprise.shared.wo.offline.domain.entity.WoMetadataDownloadStatus
import mibetro.enterprise.shared.wo.offline.domain.entity.WoOfflineLockStatus

/**
 * Get information about the lock of a work order.
 * If the work order is locked for offline, retrieve also the download status.
 */
interface GetWoOfflineLockStatusUseCase :
    InputUseCase<GetWoOfflineLockStatusUseCase.Input, WoOfflineLockStatus> {

    /**
     * The attachment status is nullable, and the implementation treats null as out of sync.
     */
    data class Input(
        val woOfflineLockOwner: UserId,
        val woMetadataDownloadStatus: WoMetadataDownloadStatus,
        val attachmentDownloadStatus: AttachmentDownloadStatus?,
    ) {
        companion object {

            /**
             * Java entry point that wraps the raw int owner id into a UserId and passes both
             * statuses through unchanged.
             */
            @JvmStatic
            fun fromJava(
                woOfflineLockOwnerId: Int,
                woMetadataDownloadStatus: WoMetadataDownloadStatus,
                attachmentDownloadStatus: AttachmentDownloadStatus?,
            ): Input = Input(
                woOfflineLockOwner = UserId(id = woOfflineLockOwnerId),
                woMetadataDownloadStatus = woMetadataDownloadStatus,
                attachmentDownloadStatus = attachmentDownloadStatus,
            )
        }
    }
}
