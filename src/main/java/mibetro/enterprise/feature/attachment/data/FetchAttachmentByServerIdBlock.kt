/*
 * Turns an already fetched Attachment into a suspend function that takes no arguments.
 */
package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.feature.attachment.domain.entity.Attachment

/**
 * Yields the attachment fetched by server id as the success side of CallResult.from.
 */
internal class FetchAttachmentByServerIdBlock(
    private val attachment: Attachment
) : suspend () -> Attachment {
    /**
     * Returns the same stored attachment on every call, without suspending or throwing.
     */
    override suspend fun invoke(): Attachment = attachment
}
