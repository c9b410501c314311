/*
 * Contract for choosing which offline icons a list item shows. It works from offline availability,
 * the lock owner, the metadata and attachment download statuses, and the current user's id.
 */
package mibetro.enterprise.shared.wo.offline.presentation

import mibetro.enterprise.shared.attachment.domain.entity.AttachmentDownloadStatus
import mibetro.enterprise.shared.wo.offline.domain.entity.WoMetadataDownloadStatus

interface WoListItemPresenter {

    /**
     * Get visible offline related icons
     */
    fun getOfflineIcons(
        isAvailableForRegularOfflineUse: Boolean,
        offlineLockOwnerId: Int,
        woMetadataDownloadStatus: WoMetadataDownloadStatus,
        currentUserId: Int,
        attachmentDownloadStatus: AttachmentDownloadStatus?
    ): WoListItemOfflineIcons
}
