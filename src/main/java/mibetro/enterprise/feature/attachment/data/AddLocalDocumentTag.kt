/*
 * Tags the document stored under an attachment's local-ID key with ATTACHMENT_DOCUMENT_TAG.
 */
package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.attachment.domain.entity.ATTACHMENT_DOCUMENT_TAG
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentLocalIdDocumentKey
import mibetro.enterprise.shared.document.content.domain.entity.Error

/**
 * Adds tag [ATTACHMENT_DOCUMENT_TAG] for [AttachmentLocalIdDocumentKey].
 */
internal suspend fun AttachmentRepositoryImpl.addLocalDocumentTag(
    documentKey: AttachmentLocalIdDocumentKey,
): CallResult<Unit, Error> {
    // The content service's result, including any Error, is returned unchanged to the caller, such
    // as addLocalDocumentAttachmentResult.
    return documentContentService.addTag(
        documentTag = ATTACHMENT_DOCUMENT_TAG,
        documentKey = documentKey,
    )
}
