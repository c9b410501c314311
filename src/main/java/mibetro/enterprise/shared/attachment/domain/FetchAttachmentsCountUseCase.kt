/*
 * Returns the attachment count for an attachment owner by passing the request straight to the
 * repository.
 */
package mibetro.enterprise.shared.attachment.domain

import mibetro.enterprise.library.architecture.domain.SuspendInputUseCase
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId
import mibetro.enterprise.library.result.domain.entity.CallResult

class FetchAttachmentsCountUseCase(
    private val attachmentsCountRepository: AttachmentsCountRepository,
) : SuspendInputUseCase<AttachmentOwnerCompositeId, CallResult<Int, Throwable>> {

    /**
     * The repository's CallResult is returned unchanged, so any Throwable failure reaches the
     * caller without mapping.
     */
    override suspend operator fun invoke(input: AttachmentOwnerCompositeId) =
        attachmentsCountRepository.fetchAttachmentsCount(id = input)
}
