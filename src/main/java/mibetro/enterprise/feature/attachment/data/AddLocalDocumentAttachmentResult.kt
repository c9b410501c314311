/*
 * Stores a local attachment's document content and then tags it, keyed by the attachment's local
 * ID. The content comes either from a local URL or from an input stream. The tagging step is
 * chained after the write with CallResult.then. The combined outcome is then reduced: success
 * returns the given local ID, and any failure becomes a GenericAttachmentError.
 */
package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.library.result.domain.entity.CallResult.Companion.then
import mibetro.enterprise.feature.attachment.domain.AttachmentRepository
import mibetro.enterprise.feature.attachment.domain.entity.DocumentContentSource
import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentError
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentLocalIdDocumentKey
import mibetro.enterprise.shared.attachment.domain.entity.GenericAttachmentError

/**
 * Stores document content for [local] attachment and tags it. Any failure is reported as [GenericAttachmentError].
 */
internal suspend fun AttachmentRepositoryImpl.addLocalDocumentAttachmentResult(
    input: AttachmentRepository.AddLocalDocumentAttachmentInput,
    local: AttachmentId.Local,
): CallResult<AttachmentId.Local, AttachmentError> {
    // The same key is used for the write and for the tag, so the tag lands on the document just
    // stored.
    val key = AttachmentLocalIdDocumentKey(local)
    // The parenthesised when is an expression, so each branch's CallResult is what then chains the
    // tagging step onto.
    val result = (
        when (input.documentContentSource) {
            is DocumentContentSource.LocalUrl -> {
                // Content is read from the document's local URL.
                documentContentService.addDocument(
                    documentLocalUrl = input.documentContentSource.documentLocalUrl,
                    documentKey = key,
                )
            }
            is DocumentContentSource.Stream -> {
                // Content is read from the supplied input stream.
                documentContentService.addDocument(
                    inputStream = input.documentContentSource.inputStream,
                    documentKey = key,
                )
            }
        }
    ).then {
        addLocalDocumentTag(documentKey = key)
    }
    // The service's own error is not carried over; callers only receive a GenericAttachmentError
    // with no cause.
    return when (result) {
        is CallResult.Success -> CallResult.Success(local)
        is CallResult.Failure -> CallResult.Failure(GenericAttachmentError())
    }
}
