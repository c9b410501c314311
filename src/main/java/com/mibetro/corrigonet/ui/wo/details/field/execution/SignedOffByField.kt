/*
 * A work-order detail row showing who signed off, active only when the work order has a signature.
 * On click it uses a Hilt entry point, fetched from the application context, to ask whether
 * offline attachments are enabled. If they are, a background load task resolves the latest
 * signature attachment to a local or remote view URL and opens it. Otherwise it starts the
 * signature details screen. Only the name is parceled, after the base class has read its own
 * state.
 */
package com.mibetro.corrigonet.ui.wo.details.field.execution

import android.content.Context
import android.net.Uri
import com.mibetro.common.UserFriendlyException
import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.asynctask.AsyncTaskKind
import com.mibetro.common.ui.asynctask.MibetroAsyncTask
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.helpers.StartExternalActivityHelper
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField
import com.mibetro.corrigonet.ui.wo.signature.WOSignatureDetailsActivity
import mibetro.enterprise.feature.attachment.domain.OpenLatestSignatureAttachmentUseCase
import mibetro.enterprise.feature.attachment.domain.entity.OpenAttachmentError
import mibetro.enterprise.feature.attachment.domain.entity.ViewUrl
import mibetro.enterprise.library.dataidentifier.core.WorkOrderId
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.serverversion.data.OfflineAttachmentEnablementProvider
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import timber.log.Timber

class SignedOffByField : BaseWoField {
    /**
     * Nullable name, passed straight to LS.fromString for display.
     */
    private val value: String?

    constructor(value: String?) : super() {
        this.value = value
    }

    /**
     * Lets this class, which is not injected itself, pull its dependencies from the singleton
     * component on demand.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface SignedOffByFieldEntryPoint {
        fun provideOpenLatestSignatureAttachmentUseCase() : OpenLatestSignatureAttachmentUseCase
        fun provideAttachmentEnablementProvider() : OfflineAttachmentEnablementProvider
    }

    override fun getTitle(): LS = LS.fromResId(R.string.WoPrint_CellTitle_SignedOffBy)
    override fun getValue(): LS = LS.fromString(value)
    override fun isActive(woDataHolder: WODataHolder): Boolean = woDataHolder.workOrder.hasSignature()

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        val context = uiContext.wrappedContext
        // Checked on every click rather than cached, so the branch follows the provider's current
        // value.
        if (isOfflineAttachmentsSupported(context)) {
            uiContext.executeTask(object: MibetroAsyncTask<MibetroUiContext, ViewUrl>(AsyncTaskKind.LOAD) {
                override fun makeBackgroundJob(): ViewUrl {
                    // Called as the task's background job, so the blocking invoke stays off the
                    // click handler. The attachment is looked up by the work order's local id.
                    val openUrlResult = getOpenLatestSignatureAttachmentUseCase(uiContext.wrappedContext)
                        .invokeBlocking(WorkOrderId.Local(woDataHolder.workOrder.localId))
                    return when (openUrlResult) {
                        // If the function succeeds, return the fetched view URL.
                        is CallResult.Success -> openUrlResult.data
                        is CallResult.Failure -> {
                            // A missing attachment is logged and turned into a
                            // UserFriendlyException with a resource message. Any other failure
                            // rethrows its cause, or a bare Exception when the cause is null.
                            when (val exception = openUrlResult.reason) {
                                is OpenAttachmentError.NotFound -> {
                                    Timber.e(exception.cause)

                                    throw UserFriendlyException(LS.fromResId(2131821303))
                                }

                                else -> throw exception.cause ?: Exception()
                            }
                        }
                    }
                }

                // Receives the URL returned by makeBackgroundJob. A local URL is parsed into a Uri
                // and shown as a local attachment, while a remote one is opened in the browser.
                override fun handleResult(viewUrl: ViewUrl, activity: MibetroUiContext) {
                    when (viewUrl) {
                        is ViewUrl.Local -> {
                            StartExternalActivityHelper.showLocalAttachment(uiContext, Uri.parse(viewUrl.url))
                        }

                        is ViewUrl.Remote -> {
                            StartExternalActivityHelper.showUrlInBrowser(
                                uiContext,
                                viewUrl.url
                            )
                        }
                    }
                }
            })
        } else {
            // Without offline attachment support, the signature is shown on its own work-order
            // screen, built from woDataHolder through createWoActivityIntent.
            uiContext.startActivity(
                IntentHelper.createWoActivityIntent(
                    uiContext,
                    WOSignatureDetailsActivity::class.java,
                    woDataHolder
                )
            )
        }
    }

    /**
     * Lets the base class read from the reader before the name is read.
     */
    private constructor(reader: ParcelReader) : super(reader) {
        value = reader.readString()
    }

    override fun writeToParcel(writer: ParcelWriter) {
        writer.writeString(value)
    }

    private fun getOpenLatestSignatureAttachmentUseCase(context: Context) = getDiEntryPoint(context)
        .provideOpenLatestSignatureAttachmentUseCase()

    private fun isOfflineAttachmentsSupported(context: Context) = getDiEntryPoint(context)
        .provideAttachmentEnablementProvider()
        .offlineAttachmentsEnabled

    /**
     * Both lookups go through this helper, which resolves the entry point from the
     * application-level component on every call.
     */
    private fun getDiEntryPoint(context: Context) = EntryPointAccessors.fromApplication(context, SignedOffByFieldEntryPoint::class.java)
}
