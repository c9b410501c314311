/*
 * Opens a required document's file from any UI context. The action runs a load task that reads the
 * document's URL from the local work order store by server id. When the task finishes, it either
 * warns that the document has no URL or hands the URL to the external browser helper. Only the
 * server id is stored, so the action can be parcelled and the document is looked up fresh each
 * time.
 */
package com.mibetro.corrigonet.ui.wo.details.field.required.action

import com.mibetro.common.MissingLocalObjectException
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.asynctask.AsyncTaskKind
import com.mibetro.common.ui.asynctask.MibetroAsyncTask
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.SimpleActivityAction
import com.mibetro.common.ui.helpers.StartExternalActivityHelper
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.document.DocumentUrl
import com.mibetro.corrigonet.wo.RequiredDocument

class ViewRequiredDocumentAction<UiContextT : MibetroUiContext> : SimpleActivityAction<UiContextT> {
    /**
     * Starts at 0 but is always overwritten, because both constructors assign it.
     */
    private var requiredDocumentServerId = 0

    constructor(requiredDocumentServerId: Int) {
        this.requiredDocumentServerId = requiredDocumentServerId
    }

    constructor(reader: ParcelReader) : super(reader) {
        requiredDocumentServerId = reader.readInt()
    }

    override fun onAction(uiContext: UiContextT) {
        uiContext.executeTask(ViewRequiredDocumentTask(requiredDocumentServerId))
    }

    override fun writeToParcel(writer: ParcelWriter) {
        super.writeToParcel(writer)
        writer.writeInt(requiredDocumentServerId)
    }

    class ViewRequiredDocumentTask (
            private val requiredDocumentServerId: Int
    ) : MibetroAsyncTask<MibetroUiContext, DocumentUrl>(AsyncTaskKind.LOAD) {

        /**
         * Runs off the UI thread as a LOAD task and fails with MissingLocalObjectException when no
         * document has this server id.
         */
        override fun makeBackgroundJob(): DocumentUrl {
            val wom = context.workOrderManager
            val rd = wom.getWOChildByServerId(requiredDocumentServerId, RequiredDocument::class.java)
                    ?: throw MissingLocalObjectException(RequiredDocument::class.java, requiredDocumentServerId)
            return rd.documentUrl
        }

        override fun handleResult(documentUrl: DocumentUrl, uiContext: MibetroUiContext) {
            // An empty URL gets an alert instead of a browser launch, so the user is told there is
            // nothing to open.
            if (documentUrl.isEmpty()) {
                uiContext.alert(R.string.Message_RequiredDocumentEmpty)
            } else {
                StartExternalActivityHelper.showRemoteAttachmentInBrowser(uiContext, documentUrl)
            }
        }
    }
}
