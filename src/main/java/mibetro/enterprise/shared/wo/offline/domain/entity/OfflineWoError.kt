/*
 * A sealed hierarchy of offline work order failures, so a when over it can be exhaustive. Server
 * request and database errors always carry a non-null Throwable. Attachment errors wrap an
 * AttachmentError and leave cause null, and the generic error may have no cause at all. Repository
 * signatures narrow their error type to a single leaf class.
 */
package mibetro.enterprise.shared.wo.offline.domain.entity

import mibetro.enterprise.shared.attachment.domain.entity.AttachmentError

public sealed class OfflineWoError(public val cause: Throwable? = null) {

    public sealed class ServerRequestError(
        cause: Throwable,
    ) : OfflineWoError(cause) {

        public class RefreshRelatedDataFailed(
            cause: Throwable,
        ) : ServerRequestError(cause)

        public class LockFailed(
            cause: Throwable,
        ) : ServerRequestError(cause)

        public class ReleaseFailed(
            cause: Throwable,
        ) : ServerRequestError(cause)

        public class DownloadEntitiesFailed(
            cause: Throwable,
        ) : ServerRequestError(cause)
    }

    public sealed class DatabaseError(
        cause: Throwable,
    ) : OfflineWoError(cause) {

        public class MarkWoAsDownloadedFailed(
            cause: Throwable,
        ) : DatabaseError(cause)

        public class GetDownloadEntitiesIdsFailed(
            cause: Throwable,
        ) : DatabaseError(cause)

        public class UpdateLockFailed(
            cause: Throwable,
        ) : DatabaseError(cause)

    }

    /**
     * cause stays null here; the failure detail is carried by attachmentError instead.
     */
    public class AttachmentDownloadError(
        public val attachmentError: AttachmentError,
    ) : OfflineWoError()

    public class GenericOfflineError(
        cause: Throwable?,
    ) : OfflineWoError(cause = cause)

}
