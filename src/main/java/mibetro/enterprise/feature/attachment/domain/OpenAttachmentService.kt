/*
 * Works out which URL an attachment is viewed by: a remote external URL fetched through its
 * document reference, or a local URL looked up first by server id and then by local id.
 * openAttachment picks the path from the attachment type and the work-order lock state. The
 * private helpers each wrap one repository call into a ViewUrl, and a NotFound result leads to the
 * next fallback.
 */
package mibetro.enterprise.feature.attachment.domain

import mibetro.enterprise.feature.attachment.domain.entity.Attachment
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentType
import mibetro.enterprise.feature.attachment.domain.entity.AttachmentUrlError
import mibetro.enterprise.feature.attachment.domain.entity.OpenAttachmentError
import mibetro.enterprise.feature.attachment.domain.entity.ViewUrl
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.document.content.domain.entity.DocumentReference

class OpenAttachmentService(
    private val attachmentRepository: AttachmentRepository,
) {
    /*
    Links, and attachments with a document reference whose work order
    is not locked by the current user, are opened by their external url.

    Otherwise the downloaded document is shown. If it is not found,
    the external url is used instead.
     */
    suspend fun openAttachment(attachment: Attachment): CallResult<ViewUrl, OpenAttachmentError> {
        val et = attachment.attachmentType
        // A failed lock lookup counts as not locked, so an attachment with a document reference
        // then goes straight to its external url instead of the local copy.
        val isLockedByCurrentUser =
            when (val lockResult = attachmentRepository.woLockedByCurrentUser(attachment.localId)) {
                is CallResult.Success -> lockResult.data
                is CallResult.Failure -> false
            }
        // Since && binds tighter than ||, a LINK always goes external; a non-link takes the local
        // branch when it has a docRef and is locked by the current user, or when it has no docRef
        // at all.
        return if (et == AttachmentType.LINK || attachment.docRef != null && !isLockedByCurrentUser)
            fetchExternalUrl(attachment)
        else when (val localResult = fetchUrlByServerOrLocalId(attachment)) {
            is CallResult.Success -> CallResult.Success(localResult.data)
            is CallResult.Failure -> when (val reason = localResult.reason) {
                is AttachmentUrlError.General ->
                    CallResult.Failure(OpenAttachmentError.Unknown(reason.cause))

                // Only NotFound falls back to the external url; when the attachment has no docRef,
                // that fallback returns Unknown without a cause.
                AttachmentUrlError.NotFound -> when (val remoteResult = fetchExternalUrl(attachment)) {
                    is CallResult.Success -> CallResult.Success(remoteResult.data)
                    is CallResult.Failure -> CallResult.Failure(remoteResult.reason)
                }
            }
        }
    }

    private suspend fun fetchUrlByServerOrLocalId(
        attachment: Attachment,
    ): CallResult<ViewUrl.Local, AttachmentUrlError> {
        // A server id of 0 skips the server-id lookup and queries by local id only.
        return if (attachment.serverId.id == 0) {
            fetchUrlByLocalId(attachment)
        } else when (
            val result = attachmentRepository
                .getAttachmentLocalUrlByServerId(
                    attachment.serverId,
                    attachment.fileName
                )
        ) {
            is CallResult.Success -> CallResult.Success(ViewUrl.Local(result.data))
            is CallResult.Failure -> when (val e = result.reason) {
                // A miss by server id retries by local id, while a General error is passed on
                // without that retry.
                AttachmentUrlError.NotFound ->
                    fetchUrlByLocalId(attachment)

                is AttachmentUrlError.General -> CallResult.Failure(e)
            }
        }
    }

    private suspend fun fetchUrlByLocalId(
        attachment: Attachment,
    ): CallResult<ViewUrl.Local, AttachmentUrlError> =
        when (
            val result = attachmentRepository
                .getAttachmentLocalUrlByLocalId(
                    attachment.localId,
                    attachment.fileName
                )
        ) {
            is CallResult.Success -> CallResult.Success(ViewUrl.Local(result.data))
            is CallResult.Failure -> CallResult.Failure(result.reason)
        }

    private suspend fun fetchExternalUrl(
        attachment: Attachment,
    ): CallResult<ViewUrl.Remote, OpenAttachmentError> {
        // With no docRef, Unknown is returned and the repository is never asked for an external
        // url.
        val documentReference = attachment.docRef?.let {
            DocumentReference(it)
        } ?: return CallResult.Failure(OpenAttachmentError.Unknown())
        return when (val result = attachmentRepository.fetchDocumentExternalUrl(documentReference)) {
            is CallResult.Success -> CallResult.Success(ViewUrl.Remote(result.data))
            is CallResult.Failure -> CallResult.Failure(result.reason)
        }
    }
}
