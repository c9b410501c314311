package mibetro.enterprise.library.dataidentifier.core

/**
 * A combination of AttachmentId.Local and AttachmentId.Server.
 *
 * @param localId Local DB ID of this attachment, if it exists
 * @param serverId Server-side ID of this attachment, if it exists
 */
data class AttachmentCompositeId(
    val localId: AttachmentId.Local = AttachmentId.Local(0),
    val serverId: AttachmentId.Server = AttachmentId.Server(0)
)
