/*
 * Stateless singleton that maps any failure to an attachment error.
 */
package mibetro.enterprise.feature.attachment.data

import mibetro.enterprise.shared.attachment.domain.entity.GenericAttachmentError

/**
 * Wraps any Throwable, whatever its type, in one GenericAttachmentError.
 */
internal object FetchAttachmentByServerIdError : (Throwable) -> GenericAttachmentError {
    /**
     * The throwable is passed on as given, with no unwrapping or filtering.
     */
    override fun invoke(
        th: Throwable
    ) = GenericAttachmentError(th)
}
