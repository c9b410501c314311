/*
 * Starts a Firebase Performance trace when an attachment download begins and returns a one-shot
 * handle that records the downloaded count and stops it. The caller keeps the handle from
 * startAttachmentDownloadTrace and calls stop once at the end. Any later stop call only logs a
 * warning.
 */
package com.mibetro.corrigonet.ui.wo

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import mibetro.enterprise.shared.attachment.domain.DownloadWoAttachmentsUseCase
import timber.log.Timber

class DownloadWoAttachmentsAnalytics : DownloadWoAttachmentsUseCase.Analytics {
    override fun startAttachmentDownloadTrace(): DownloadWoAttachmentsUseCase.AttachmentDownloadTrace {
        val attachmentsDownloadTrace =
            FirebasePerformance.getInstance().newTrace("Offline Download: Attachments")
        attachmentsDownloadTrace.start()
        return AttachmentDownloadTraceImpl(attachmentsDownloadTrace)
    }

    class AttachmentDownloadTraceImpl(attachmentsDownloadTrace: Trace) :
        DownloadWoAttachmentsUseCase.AttachmentDownloadTrace {
        private var attachmentDownloadTrace: Trace?

        init {
            attachmentDownloadTrace = attachmentsDownloadTrace
        }

        override fun stop(downloadedAttachmentCount: Int) {
            if (attachmentDownloadTrace != null) {
                attachmentDownloadTrace!!.putAttribute(
                    "attachmentsCount", downloadedAttachmentCount.toString()
                )
                attachmentDownloadTrace!!.stop()
                // Dropping the reference turns a second stop into a logged no-op instead of
                // stopping the trace again.
                attachmentDownloadTrace = null
            } else {
                Timber.w("AttachmentDownloadTraceImpl.stop may be called only once.")
            }
        }
    }
}
