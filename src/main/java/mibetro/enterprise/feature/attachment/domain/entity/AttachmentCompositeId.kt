/*
 * Pairs an attachment's local and server IDs, both non-null, into one value that is compared by
 * both fields.
 */
package mibetro.enterprise.feature.attachment.domain.entity

import mibetro.enterprise.library.dataidentifier.core.AttachmentId

data class AttachmentCompositeId(
    val attachmentLocalId: AttachmentId.Local,
    val attachmentServerId: AttachmentId.Server,
)
