/*
 * Downloads every attachment of a work order that is not already stored locally, and reports how
 * many downloads succeeded to a trace supplied by the caller. The repository first lists the
 * downloadable attachments. If that listing fails, the failure is rewrapped as
 * FailedToGetAttachmentMetadataError and no trace is started. Otherwise a trace starts, the
 * missing attachments are downloaded one after another, successes are counted, failures are
 * logged, and the results are combined into one CallResult.
 */
package mibetro.enterprise.shared.attachment.domain

import mibetro.enterprise.library.architecture.domain.SuspendInputUseCase
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.library.result.domain.entity.CallResult.Companion.then
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentError
import mibetro.enterprise.shared.attachment.domain.entity.FailedToGetAttachmentMetadataError
import timber.log.Timber

/**
 * Scenario:
 * - It uses all downloadable attachments of the WO and filters out attachments which are already available locally to avoid sending redundant traffic.
 * - Tracks the number of downloaded attachments.
 */
class DownloadWoAttachmentsUseCase(
    private val downloadAttachmentRepository: DownloadAttachmentRepository,
) : SuspendInputUseCase<DownloadWoAttachmentsUseCase.Input, CallResult<Unit, AttachmentError>> {

    interface Analytics {

        fun startAttachmentDownloadTrace(): AttachmentDownloadTrace
    }

    interface AttachmentDownloadTrace {

        /**
         * @param downloadedAttachmentCount — number of WO downloaded attachments.
         */
        fun stop(downloadedAttachmentCount: Int)
    }

    /**
     * Analytics arrives with each call, so every invocation can use its own trace source.
     */
    data class Input(
        val woLocalId: WorkOrderId.Local,
        val analytics: Analytics,
    )

    override suspend operator fun invoke(input: Input): CallResult<Unit, AttachmentError> =
        when (val result = downloadAttachmentRepository.fetchAllDownloadableAttachmentsForWo(input.woLocalId)) {
            is CallResult.Success -> CallResult.Success(result.data)
            is CallResult.Failure -> CallResult.Failure(FailedToGetAttachmentMetadataError(result.reason.cause))
        }.then { attachments ->
            val downloadTrace = input.analytics.startAttachmentDownloadTrace()
            var downloadedCount = 0
            try {
                // map is eager, so every missing attachment is tried even after an earlier
                // failure. takeIf stops reduce, which throws on an empty list, from running when
                // nothing is missing, and Success(Unit) is returned instead.
                attachments
                    .filterNot { downloadAttachmentRepository.isLocallyAvailable(it) }
                    .takeIf { it.isNotEmpty() }
                    ?.map { attachment ->
                        downloadAttachmentRepository.downloadAttachment(attachment).also { result ->
                            when (result) {
                                is CallResult.Success -> downloadedCount++
                                is CallResult.Failure -> with(result.reason) {
                                    Timber.w("Attachment download failed. woLocalId: ${input.woLocalId.id}. Reason: \"$cause\".")
                                }
                            }
                        }
                    }
                    ?.reduce { result1, result2 -> result1.then { result2 } }
                    ?: CallResult.Success(Unit)
            } finally {
                // Runs even if a download throws or the coroutine is cancelled, and stops the
                // trace with the successes counted so far. For example, three missing attachments
                // with one failure give stop(2).
                downloadTrace.stop(downloadedCount)
            }
        }
}
