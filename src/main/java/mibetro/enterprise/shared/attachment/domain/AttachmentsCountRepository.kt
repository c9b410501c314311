/*
 * Declares how to count the attachments of an owner identified by a composite id, returning either
 * the count or a Throwable.
 */
package mibetro.enterprise.shared.attachment.domain

import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId
import mibetro.enterprise.library.result.domain.entity.CallResult

interface AttachmentsCountRepository {
    suspend fun fetchAttachmentsCount(
        id: AttachmentOwnerCompositeId,
    ): CallResult<Int, Throwable>
}
