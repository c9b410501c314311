/*
 * Renders the signer's data into a signed printout image in the background and attaches it to
 * every work order whose storage id the holder lists, then shows a confirmation toast and applies
 * the given navigation. makeBackgroundJobImpl renders the printout once and chooses a path from
 * whether offline attachments are enabled. The newer path turns each resolvable work order into a
 * local and server owner id and blocks on the attachment use case. The legacy path runs the
 * holder's upload handler and stores an encrypted copy per work order. Dependencies come from a
 * Hilt entry point looked up from the application, because the task is built from plain
 * constructor arguments.
 */
package com.mibetro.corrigonet.ui.wo.signature

import android.content.Context
import android.view.Gravity
import android.widget.Toast

import com.mibetro.common.files.EncryptedFileTools
import com.mibetro.common.ui.activities.signature.PrintoutSignatureHelper
import com.mibetro.common.ui.asynctask.SimpleAsyncTask
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.delegatedactions.CompoundNavigation
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.documents.CachedDocumentDataSource
import com.mibetro.corrigonet.ui.wo.documents.DocumentNameHelper
import com.mibetro.corrigonet.wo.WorkOrder

import mibetro.enterprise.feature.attachment.domain.AddSignatureAttachmentUseCase
import mibetro.enterprise.feature.attachment.domain.entity.DocumentContentSource
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId.Local
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId.Server
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.attachment.domain.entity.AttachmentError
import mibetro.enterprise.shared.serverversion.data.OfflineAttachmentEnablementProvider

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

import java.io.ByteArrayInputStream

class AddSignatureAsyncTask(
        private val uiContext: MibetroUiContext,
        private val signatureDataHolder: SignatureDataHolder,
        private val resultNavigation: CompoundNavigation
) : SimpleAsyncTask(R.string.signing_document) {

    /**
     * Gives this hand-built task access to singleton-scoped bindings; both accessors are reached
     * only through getDiEntryPoint.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface AddSignatureAsyncTaskEntryPoint {
        fun provideAttachmentEnablementProvider(): OfflineAttachmentEnablementProvider
        fun provideAddSignatureAttachmentUseCase(): AddSignatureAttachmentUseCase
    }

    @Suppress("DEPRECATION")
    private companion object {
        @Deprecated(message = "Deprecated")
        const val PRINTOUT_WIDTH = 800
        @Deprecated(message = "Deprecated")
        const val PENDING_SIGNATURE_FILE_NAME = "signature-pending-upload"
    }

    @Throws(Exception::class)
    override fun makeBackgroundJobImpl() {
        // The printout bytes are produced once at PRINTOUT_WIDTH and the same array feeds
        // whichever path runs below.
        val printoutData =
            PrintoutSignatureHelper.getSignedPrintout(uiContext, signatureDataHolder, PRINTOUT_WIDTH)
        val applicationContext = context.androidContext
        // Read fresh on each run, so the path follows the provider's current setting rather than
        // one cached in the task.
        if (isOfflineAttachmentsSupported(applicationContext)) {
            addSignatureAttachment(printoutData)
        } else {
            addSignatureAttachmentLegacy(printoutData)
        }
    }

    /**
     * Add attachment related to signing document(s)
     */
    private fun addSignatureAttachment(printoutData: ByteArray) {
        // Storage ids that resolve to no work order are dropped by mapNotNull, so this list can be
        // shorter than woIds or even empty.
        val workOrderAdditionalAttachmentOwners: List<AttachmentOwnerCompositeId> =
            signatureDataHolder.woIds.mapNotNull { woId ->
                context.workOrderManager.getAnyWoByStorageId(woId)?.let { workOrder: WorkOrder ->
                    AttachmentOwnerCompositeId(Local(workOrder.localId), Server(workOrder.serverId))
                }
            }

        // with(CallResult) brings dataOrThrow into scope; a failed result is rethrown as the
        // error's cause, or as a bare Exception when the cause is null, so the failure leaves the
        // background job as an exception.
        with(CallResult) {
            getAddSignatureAttachmentUseCase(context.androidContext)
                .invokeBlocking(
                    item = AddSignatureAttachmentUseCase.Input(
                        ownerCompositeIds = workOrderAdditionalAttachmentOwners,
                        signedByName = signatureDataHolder.name,
                        signedByEmail = signatureDataHolder.email,
                        sendCopy = signatureDataHolder.isSendCopy,
                        title = DocumentNameHelper.sanitizeDocumentName(
                            context.substituteTerms(
                                "{!{Work Order}!} signed by ${signatureDataHolder.name}"
                            ),
                        ),
                        fileNameWithoutExtension = DocumentNameHelper.getDocumentFileName(PENDING_SIGNATURE_FILE_NAME),
                        documentContentSource = DocumentContentSource.Stream(inputStream = ByteArrayInputStream(printoutData)),
                    ),
                ).dataOrThrow { error: AttachmentError -> error.cause ?: Exception() }
        }
    }

    /**
     * Add signed printout document as an attachment
     */
    @Throws(Exception::class)
    private fun addSignatureAttachmentLegacy(printoutData: ByteArray) {
        // The upload handler gets its own stream over the bytes; each later loop pass writes the
        // same bytes again, so a holder with three work order ids leads to one upload and three
        // encrypted files.
        signatureDataHolder.createUploadHandler()
            .handleDocument(context, ByteArrayInputStream(printoutData))

        for (woId in signatureDataHolder.woIds) {
            context.workOrderManager.getAnyWoByStorageId(woId).apply {
                // The encrypted file is keyed by the work order's localId, one cached document
                // file per work order.
                EncryptedFileTools.writeToEncryptedFile(
                    context,
                    CachedDocumentDataSource.getDocumentFile(localId),
                    printoutData,
                )
            }
        }
    }

    override fun handleResult(uiContext: MibetroUiContext) {
        val toast = Toast.makeText(
            uiContext.wrappedContext,
            context.getStringFromResId(R.string.document_signed),
            Toast.LENGTH_LONG,
        )
        // Anchors the toast at the top centre with zero x and y offset.
        toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
        toast.show()
        // Navigation is applied only after the toast has been shown.
        uiContext.applyCompoundNavigation(resultNavigation)
    }

    private fun getAddSignatureAttachmentUseCase(context: Context): AddSignatureAttachmentUseCase {
        return getDiEntryPoint(context).provideAddSignatureAttachmentUseCase()
    }

    private fun isOfflineAttachmentsSupported(context: Context): Boolean {
        return getDiEntryPoint(context).provideAttachmentEnablementProvider()
            .offlineAttachmentsEnabled
    }

    /**
     * Looks up the entry point from the application on every call; both the use case and the
     * enablement provider go through here.
     */
    private fun getDiEntryPoint(context: Context): AddSignatureAsyncTaskEntryPoint {
        return EntryPointAccessors.fromApplication(
            context = context,
            entryPoint = AddSignatureAsyncTaskEntryPoint::class.java,
        )
    }

}
