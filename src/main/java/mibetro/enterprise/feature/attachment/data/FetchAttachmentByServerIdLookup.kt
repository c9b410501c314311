package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.feature.attachment.domain.entity.Attachment
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentError

/**
 * Wraps the attachment fetched by server id into a [CallResult].
 */
internal class FetchAttachmentByServerIdLookup : suspend (Attachment) -> CallResult<Attachment, out AttachmentError> {
    /**
     * FetchAttachmentByServerIdErrorMapper is passed to CallResult.from as the mapper that turns a
     * failure Throwable into the AttachmentError side.
     */
    override suspend fun invoke(
        attachment: Attachment
    ) = CallResult.from(
        FetchAttachmentByServerIdBlock(
            attachment
        ),
        FetchAttachmentByServerIdErrorMapper
    )
}
