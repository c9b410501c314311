/*
 * Shows the contact person name of a work order. A tap lists show, change and delete actions,
 * chosen by the stored contactId and the EDIT_CONTACT permission. A positive contactId enables the
 * show action and makes the row active; any zero or negative id counts as no id. The reader
 * constructor first hands the reader to the base class, then reads contactId before contactName,
 * the order writeToParcel writes them.
 */
package com.mibetro.corrigonet.ui.wo.details.field.customercontact

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.dialogs.ActionListDialogBuilder
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField
import com.mibetro.corrigonet.ui.wo.operations.WoOperationId
import com.mibetro.enterprise.R

internal class ContactField : BaseWoField {
    private val contactName: String?
    private val contactId: Int

    constructor(contactName: String?, contactId: Int) {
        this.contactName = contactName
        this.contactId = contactId
    }

    private constructor(reader: ParcelReader) : super(reader) {
        contactId = reader.readInt()
        contactName = reader.readString()
    }

    override fun getTitle(): LS = LS.fromResId(R.string.Wo_CellTitle_Contact)

    override fun getValue(): LS = LS.fromString(contactName ?: "")

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer)
        writer.writeInt(contactId)
        writer.writeString(contactName)
    }

    override fun isActive(woDataHolder: WODataHolder): Boolean {
        return contactId > 0 || woDataHolder.isOperationAllowed(WoOperationId.EDIT_CONTACT)
    }

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        val dialogBuilder = ActionListDialogBuilder<T>()
        // Show is offered only for a positive id, even when a name is present.
        if (contactId > 0) {
            dialogBuilder.add(R.string.wo_show_contact, WoDetailsActivity.ShowContactPersonAction())
        }
        // Change and delete both need EDIT_CONTACT. Without it, the list holds at most the show
        // action.
        if (woDataHolder.isOperationAllowed(WoOperationId.EDIT_CONTACT)) {
            dialogBuilder.add(R.string.wo_change_contact, WoDetailsActivity.ChangeContactPersonAction())
            // Delete appears when a name or a positive id exists. For example, a name with id 0
            // gets change and delete but not show, and no name with id 0 gets only change.
            if (!contactName.isNullOrEmpty() || contactId > 0) {
                dialogBuilder.add(R.string.wo_delete_contact, WoDetailsActivity.DeleteContactPersonAction())
            }
        }
        dialogBuilder.setTitle(R.string.wo_contact)
        dialogBuilder.setAddDismissChoice(true)
        dialogBuilder.showDialogOrAction(uiContext)
    }
}
