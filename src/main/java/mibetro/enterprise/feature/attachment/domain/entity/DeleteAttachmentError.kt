package mibetro.enterprise.feature.attachment.domain.entity

sealed interface DeleteAttachmentError {

    /**
     * Shared by all cases; the first two cases default it to null.
     */
    val cause: Throwable?

    /** Cannot fetch attachment data. */
    data class AttachmentFetchFailed(override val cause: Throwable? = null) : DeleteAttachmentError

    /** Cannot remove the attachment document. */
    data class DocumentRemovalFailed(override val cause: Throwable? = null) : DeleteAttachmentError

    /** Cannot delete the attachment from the server. */
    data class DeleteRemotelyFailed(override val cause: Throwable?) : DeleteAttachmentError

    data class DeleteAttachmentFailed(override val cause: Throwable?) : DeleteAttachmentError

    /**
     * Its cause is typed Nothing?, so it can only ever be null.
     */
    object DeleteLocalOnlyAttachmentsNotSupported : DeleteAttachmentError {
        override val cause: Nothing? = null
    }
}
