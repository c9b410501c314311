/*
 * Resets a required document in three stages, each a separate parcelable step. First, a
 * confirmation dialog is shown. If the user confirms, its OK action starts a background save task.
 * That task loads the document by server id, resets it, stores it locally and queues an update
 * message, then reloads the details fragment. Every step carries only the document's server id, so
 * the document is always re-read from the work order manager rather than held in memory.
 */
package com.mibetro.corrigonet.ui.wo.details.field.required.action

import com.mibetro.common.MissingLocalObjectException
import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.asynctask.AsyncTaskKind
import com.mibetro.common.ui.asynctask.MibetroAsyncTask
import com.mibetro.common.ui.core.SimpleActivityAction
import com.mibetro.common.ui.dialogs.OkCancelDialog
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.data.Operation
import com.mibetro.corrigonet.ui.wo.details.WoDetailsFragment
import com.mibetro.corrigonet.wo.RequiredDocument
import com.mibetro.corrigonet.wo.WOChildUpdateMessage

class ResetRequiredDocumentAction : SimpleActivityAction<WoDetailsFragment> {
    private val requiredDocumentServerId: Int

    constructor(requiredDocumentServerId: Int){
        this.requiredDocumentServerId = requiredDocumentServerId
    }

    constructor(reader: ParcelReader) : super(reader) {
        requiredDocumentServerId = reader.readInt()
    }

    override fun onAction(fragment: WoDetailsFragment) {
        // Nothing is changed here: the reset runs only if the user presses the OK button, renamed
        // to "Yes", which fires DoResetRequiredDocumentAction with the same server id.
        fragment.showDialog(OkCancelDialog(R.string.Reset,
                R.string.Msg_ResetRequiredDocument,
                DoResetRequiredDocumentAction(requiredDocumentServerId)).setOkName(R.string.Yes))
    }

    override fun writeToParcel(writer: ParcelWriter) {
        super.writeToParcel(writer)
        writer.writeInt(requiredDocumentServerId)
    }

    /**
     * The dialog's OK action; it is parcelable so the dialog can keep it across recreation and
     * still know which document to reset.
     */
    class DoResetRequiredDocumentAction : SimpleActivityAction<WoDetailsFragment> {
        private val requiredDocumentServerId: Int

        constructor(requiredDocumentServerId: Int) {
            this.requiredDocumentServerId = requiredDocumentServerId
        }

        @Suppress("unused")
        constructor(reader: ParcelReader) : super(reader) {
            requiredDocumentServerId = reader.readInt()
        }

        override fun onAction(uiContext: WoDetailsFragment) {
            uiContext.executeTask(ResetRequiredDocumentTask(requiredDocumentServerId))
        }

        override fun writeToParcel(writer: ParcelWriter) {
            super.writeToParcel(writer)
            writer.writeInt(requiredDocumentServerId)
        }
    }

    class ResetRequiredDocumentTask (
            private val requiredDocumentServerId: Int
    ) : MibetroAsyncTask<WoDetailsFragment, Unit>(AsyncTaskKind.SAVE) {

        override fun makeBackgroundJob() {
            val wom = context.workOrderManager
            // A document missing locally makes the task fail with MissingLocalObjectException
            // instead of resetting nothing silently.
            val requiredDoc = wom.getWOChildByServerId<RequiredDocument>(requiredDocumentServerId, RequiredDocument::class.java)
                    ?: throw MissingLocalObjectException(RequiredDocument::class.java, requiredDocumentServerId)
            requiredDoc.reset()
            // Saving after reset() persists the cleared state. The message is sent only after a
            // successful save, so it never describes an unsaved change.
            wom.saveWOChildToDB(requiredDoc, RequiredDocument::class.java)

            context.messageManager.sendMessage(ResetRequiredDocumentMessage(requiredDoc))
        }

        override fun handleResult(result: Unit, uiContext: WoDetailsFragment) {
            // Reloads all fragment data so the reset document is shown with its new state.
            uiContext.loadDataAndUpdateUI()
        }
    }

    /**
     * An UPDATE message for the reset document, tagged with the operation name
     * "resetRequiredDocument".
     */
    class ResetRequiredDocumentMessage : WOChildUpdateMessage<RequiredDocument> {
        constructor(requiredDocument: RequiredDocument) : super(Operation.UPDATE,
                requiredDocument,
                RequiredDocument::class.java,
                "resetRequiredDocument") {
        }

        constructor(reader: ParcelReader) : super(reader) {
        }

        /**
         * Left empty, so the request carries no field values for this operation.
         */
        override fun fillUpdateXml(woChild: RequiredDocument, request: XmlRequest) {}

        override fun isOperationRequestAttributeRequired(): Boolean {
            return false
        }
    }

}
