/*
 * Puts the shared attachment use cases behind the offline work-order attachment repository. A
 * download builds the use-case input from the local work-order id and the analytics value, runs
 * the use case and reduces its result to success or an offline-specific error.
 */
package mibetro.enterprise.shared.wo.offline.data.repository

import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.attachment.domain.CheckAttachmentsDownloadStatusUseCase
import mibetro.enterprise.shared.attachment.domain.DownloadWoAttachmentsUseCase
import mibetro.enterprise.shared.wo.offline.domain.AttachmentRepository
import mibetro.enterprise.shared.wo.offline.domain.entity.OfflineWoError

internal class AttachmentRepositoryImpl(
    private val downloadWoAttachmentsUseCase: DownloadWoAttachmentsUseCase,
    private val checkAttachmentsDownloadStatusUseCase: CheckAttachmentsDownloadStatusUseCase,
) : AttachmentRepository {

    override suspend fun downloadAttachments(
        woLocalId: WorkOrderId.Local,
        analytics: DownloadWoAttachmentsUseCase.Analytics,
    ): CallResult<Unit, OfflineWoError.AttachmentDownloadError> {
        val input = DownloadWoAttachmentsUseCase.Input(woLocalId, analytics)

        // A non-null failure reason is wrapped in AttachmentDownloadError. A null reason counts as
        // success, and Unit is returned whatever the use case produced on success.
        return downloadWoAttachmentsUseCase(input)
            .failureReasonOrNull?.let { reason ->
                CallResult.Failure(OfflineWoError.AttachmentDownloadError(reason))
            }
            ?: CallResult.Success(Unit)
    }
}
