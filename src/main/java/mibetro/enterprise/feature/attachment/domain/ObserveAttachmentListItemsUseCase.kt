/*
 * Turns a one-shot repository fetch for an attachment owner into a cold flow of list results,
 * which refreshes whenever the repository signals an attachment update.
 */
package mibetro.enterprise.feature.attachment.domain

import mibetro.enterprise.feature.attachment.domain.entity.AttachmentListItem
import mibetro.enterprise.library.architecture.domain.InputUseCase
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ObserveAttachmentListItemsUseCase(
    val attachmentListRepository: AttachmentListRepository
) : InputUseCase<AttachmentOwnerCompositeId, Flow<CallResult<List<AttachmentListItem>, AttachmentError>>> {

    override fun invoke(input: AttachmentOwnerCompositeId): Flow<CallResult<List<AttachmentListItem>, AttachmentError>> = flow {
        // Emit the current list once, then re-fetch on every attachment update.
        emit(fetchListItems(input))

        // The value of each update is ignored, and every update triggers a full fetch for the same
        // owner. The flow stays active as long as the update stream does.
        attachmentListRepository.getAttachmentUpdates().collect {
            emit(fetchListItems(input))
        }
    }

    /**
     * Single fetch shared by the initial emission and each per-update emission.
     */
    suspend fun fetchListItems(input: AttachmentOwnerCompositeId): CallResult<List<AttachmentListItem>, AttachmentError> {
        return attachmentListRepository.fetchAttachmentListItems(input)
    }
}
