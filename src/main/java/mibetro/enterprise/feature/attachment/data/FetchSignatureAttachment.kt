package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.feature.attachment.domain.entity.Attachment

/**
 * Returns signature attachment from [attachmentOrNull] or throws exception if can't be found.
 */
internal suspend fun AttachmentRepositoryImpl.fetchSignatureAttachment(attachmentOrNull: Attachment?): Attachment {
    // A null attachment throws IllegalStateException with this message. The check also smart-casts
    // the value, so it can be returned as non-null.
    check(
        value = attachmentOrNull != null,
        lazyMessage = {
            "Attachment of Signature type referred by WO is not found by its server ID"
        }
    )

    return attachmentOrNull
}
