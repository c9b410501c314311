/*
 * Shows one required document of a work order as a details row and decides what a tap on it does.
 * The row's title is the document title, and its displayed value is the status's localized name,
 * shown in red when the document is incomplete. Tapping an incomplete document on a writable work
 * order starts picture attachment for it; tapping a document in any other status opens a dialog of
 * view, edit and, when writable, reset actions, each keyed by the document's server id. The id,
 * title, status and document URL are parcelled so the row can be restored.
 */
package com.mibetro.corrigonet.ui.wo.details.field.required

import android.graphics.Color
import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.controls.layout.VerticalLabeledLayout
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.dialogs.ActionListDialogBuilder
import com.mibetro.common.utils.tools.StringTools
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.ui.document.DocumentUrl
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.WoDetailsFragment
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField
import com.mibetro.corrigonet.ui.wo.details.field.required.action.EditViewRequiredDocumentAction
import com.mibetro.corrigonet.ui.wo.details.field.required.action.ResetRequiredDocumentAction
import com.mibetro.corrigonet.ui.wo.details.field.required.action.ViewRequiredDocumentAction
import com.mibetro.corrigonet.ui.wo.documents.AttachPictureSourceListActivity
import com.mibetro.corrigonet.ui.wo.documents.AttachPictureUiHelper
import com.mibetro.corrigonet.ui.wo.documents.RequiredDocumentAttachPictureHandler
import com.mibetro.corrigonet.wo.RequiredDocumentStatus

internal class RequiredDocumentField : BaseWoField {
    private val requiredDocumentServerId: Int
    private val requiredDocumentTitle: LS
    private val status: RequiredDocumentStatus
    private val documentUrl: DocumentUrl

    constructor(
        requiredDocumentServerId: Int,
        requiredDocumentTitle: LS,
        status: RequiredDocumentStatus,
        documentUrl: DocumentUrl
    ) : super() {
        this.requiredDocumentServerId = requiredDocumentServerId
        this.requiredDocumentTitle = requiredDocumentTitle
        this.status = status
        this.documentUrl = documentUrl
    }

    /**
     * Reads base-class state first, then the four fields in the same order writeToParcel writes
     * them: id, title, status name, URL.
     */
    constructor(reader: ParcelReader) : super(reader) {
        requiredDocumentServerId = reader.readInt()
        requiredDocumentTitle = reader.readSerializable() as LS
        // The status travels as its enum name, so valueOf throws if the stored string matches no
        // RequiredDocumentStatus constant.
        status = RequiredDocumentStatus.valueOf(reader.readString())
        documentUrl = reader.readMibetroParcelable() as DocumentUrl
    }

    override fun writeToParcel(writer: ParcelWriter) {
        writer.writeInt(requiredDocumentServerId)
        writer.writeSerializable(requiredDocumentTitle)
        writer.writeString(status.name)
        writer.writeMibetroParcelable(documentUrl)
    }

    override fun getTitle(): LS {
        return requiredDocumentTitle
    }

    /**
     * Unlike getStyledValue, this returns the raw enum name rather than the localized displayable
     * name.
     */
    override fun getValue(): LS {
        return LS.fromString(status.name)
    }

    override fun getStyledValue(uiContext: MibetroUiContext, woDataHolder: WODataHolder): CharSequence {
        return if (status == RequiredDocumentStatus.INCOMPLETE) {
            StringTools.getColoredText(uiContext.getString(status.displayableName), Color.RED)
        } else {
            uiContext.getString(status.displayableName)
        }
    }

    override fun applyAdditionalStyle(view: VerticalLabeledLayout) {
        super.applyAdditionalStyle(view)
        view.setLabelTruncate(true)
        view.setValueTruncate(true)
    }

    /**
     * Inactive only for an incomplete document on a read-only work order, the one case where
     * onClickImpl does nothing; any other status stays active on a read-only work order so its
     * actions can still be reached.
     */
    override fun isActive(woDataHolder: WODataHolder): Boolean {
        return status != RequiredDocumentStatus.INCOMPLETE || !woDataHolder.isWoReadOnly
    }

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        // Throws IllegalArgumentException unless the click comes from the work order details
        // fragment, which both the attach-picture start and the dialog builder's type parameter
        // require.
        require(uiContext is WoDetailsFragment)
        // Incomplete documents go straight to attaching a picture; others offer view/edit/reset actions.
        if (status == RequiredDocumentStatus.INCOMPLETE) {
            if (!woDataHolder.isWoReadOnly) {
                // The handler is given this document's server id and the work order number,
                // identifying which required document the attachment belongs to.
                val uiHelper = AttachPictureUiHelper(false)
                val workOrderNumber = woDataHolder.workOrder.number
                uiHelper.init(
                    RequiredDocumentAttachPictureHandler(
                        requiredDocumentServerId,
                        workOrderNumber
                    ), false
                )
                uiContext.startAttachPictureUiHelperAction(uiHelper, {
                    AttachPictureSourceListActivity.show(
                        uiContext,
                        AttachPictureSourceListActivity.Mode.REQUIRED_DOCUMENT
                    )
                })
            }
        } else {
            val builder = ActionListDialogBuilder<WoDetailsFragment>(true)
            builder.setTitle(R.string.wo_details_required_document_dialog_title)
            builder.add(R.string.document_view_action,
                ViewRequiredDocumentAction(
                    requiredDocumentServerId
                )
            )
            // On a read-only work order the second entry uses a different label, and the action is
            // told it is read-only instead of being set up for editing.
            builder.add(
                if (woDataHolder.isWoReadOnly) 2131820731 else R.string.edit_action,
                EditViewRequiredDocumentAction(
                    requiredDocumentServerId,
                    woDataHolder.isWoReadOnly
                )
            )
            // Reset is offered only when the work order can be changed.
            if (!woDataHolder.isWoReadOnly) {
                builder.add(
                    R.string.reset_action,
                    ResetRequiredDocumentAction(
                        requiredDocumentServerId
                    )
                )
            }
            builder.setAddDismissChoice(true)
            builder.showDialogOrAction(uiContext)
        }
    }
}
