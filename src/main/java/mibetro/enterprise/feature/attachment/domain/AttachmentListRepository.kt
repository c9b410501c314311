/*
 * Reads attachment lists: a suspend fetch for one owner, plus a flow that signals when attachments
 * change.
 */
package mibetro.enterprise.feature.attachment.domain

import mibetro.enterprise.feature.attachment.domain.entity.AttachmentListItem
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentError
import kotlinx.coroutines.flow.Flow

interface AttachmentListRepository {
    /**
     * Returns the owner's items or an AttachmentError.
     */
    suspend fun fetchAttachmentListItems(
        attachmentOwnerCompositeId: AttachmentOwnerCompositeId
    ): CallResult<List<AttachmentListItem>, AttachmentError>

    /**
     * Emits Unit with no payload, so collectors must fetch again.
     */
    fun getAttachmentUpdates(): Flow<Unit>
}
