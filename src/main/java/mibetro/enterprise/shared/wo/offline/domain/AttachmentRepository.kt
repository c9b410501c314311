/*
 * Declares a suspending download of one work order's attachments that takes analytics of the
 * attachment use case's type and reports failure only as an attachment download error.
 */
package mibetro.enterprise.shared.wo.offline.domain

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.attachment.domain.DownloadWoAttachmentsUseCase
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError

interface AttachmentRepository {
    suspend fun downloadAttachments(
        woLocalId: WorkOrderId.Local,
        analytics: DownloadWoAttachmentsUseCase.Analytics
    ): CallResult<Unit, OfflineWoError.AttachmentDownloadError>
}
