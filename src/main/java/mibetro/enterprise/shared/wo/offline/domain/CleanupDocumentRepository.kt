/*
 * Defines storage access for offline document cleanup: three queries that each list one kind of
 * attachment id, and a removal that keeps only the documents needed for a given attachment list.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.AttachmentCompositeId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError

interface CleanupDocumentRepository {

    suspend fun fetchLatestSignatureAttachmentIds(): CallResult<List<AttachmentCompositeId>, OfflineWoError>

    suspend fun fetchNotUploadedAttachmentIds(): CallResult<List<AttachmentCompositeId>, OfflineWoError>

    suspend fun fetchLockedWorkOrderAttachmentIds(): CallResult<List<AttachmentCompositeId>, OfflineWoError>

    suspend fun removeDocumentsExceptRequiredForAttachments(
        attachmentCompositeIds: List<AttachmentCompositeId>
    ): CallResult<Unit, OfflineWoError>
}
