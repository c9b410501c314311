/*
 * Asks the attachment API provider to schedule removal of a server-side attachment, identified
 * together with its owner's server ID and type.
 */
package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.library.dataidentifier.core.AttachmentId
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId

/**
 * Schedules delete attachment request in remote
 */
internal suspend fun AttachmentRepositoryImpl.deleteAttachmentRemotely(
    attachmentOwnerCompositeId: AttachmentOwnerCompositeId?,
    attachmentServerId: AttachmentId.Server,
) {
    // A null owner throws IllegalArgumentException before any request, and smart-casts the owner
    // to non-null below.
    require(value = attachmentOwnerCompositeId != null)

    attachmentApiProvider.scheduleAttachmentRemoval(
        attachmentServerId = attachmentServerId,
        attachmentOwnerServerId = attachmentOwnerCompositeId.serverId,
        attachmentOwnerType = attachmentOwnerCompositeId.type,
    )
}
