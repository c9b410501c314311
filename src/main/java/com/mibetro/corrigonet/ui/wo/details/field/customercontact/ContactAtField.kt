/*
 * Shows a work order's contact address. A tap builds an action list with the contact actions from
 * UIContactAtHelper, plus change and delete choices. isActive and the click handler both check the
 * EDIT_CONTACT permission through woDataHolder, so the row can be tappable even when
 * canHandleContact is false. The delete choice is left out for empty addresses and for requests
 * whose workflow settings require a contact address. The parcel pair handles canHandleContact
 * before contactAddress.
 */
package com.mibetro.corrigonet.ui.wo.details.field.customercontact

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.dialogs.ActionListDialogBuilder
import com.mibetro.common.ui.helpers.UIContactAtHelper
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField
import com.mibetro.corrigonet.ui.wo.operations.WoOperationId
import com.mibetro.corrigonet.wo.WOType
import com.mibetro.enterprise.R

internal class ContactAtField(
    private val contactAddress: String?,
    private val canHandleContact: Boolean
) :
    BaseWoField() {

    /**
     * Named arguments are evaluated in the order written, so the boolean is read before the
     * string, matching writeToParcel. Swapping these two lines would misread the parcel.
     */
    private constructor(reader: ParcelReader) : this(
        canHandleContact = reader.readBool(),
        contactAddress = reader.readString()
    )

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer)
        writer.writeBool(canHandleContact)
        writer.writeString(contactAddress)
    }

    override fun getTitle(): LS = LS.fromResId(R.string.Wo_CellTitle_ContactInfo)

    override fun getValue(): LS = LS.fromString(contactAddress ?: "")

    override fun isActive(woDataHolder: WODataHolder) =
        canHandleContact || woDataHolder.isOperationAllowed(WoOperationId.EDIT_CONTACT)

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        val isEditContactAllowed = woDataHolder.isOperationAllowed(WoOperationId.EDIT_CONTACT)
        val dialogBuilder = ActionListDialogBuilder<T>()

        UIContactAtHelper.addContactAtAction(dialogBuilder, contactAddress, isEditContactAllowed)

        if (isEditContactAllowed) {
            dialogBuilder.add(R.string.wo_change_contact, WoDetailsActivity.ChangeContactAddressAction())

            // For example, a non-empty address on a Request with isContactAtRequired set gets only
            // the change choice, while the same address on any other type also gets delete.
            val isEmptyContact = contactAddress.isNullOrEmpty()
            // A request that requires a contact address must not lose it
            if (!isEmptyContact && !(woDataHolder.getWorkOrder().type == WOType.Request
                        && uiContext.mibetroContext.workflowSettings.isContactAtRequired)
            ) {
                dialogBuilder.add(R.string.wo_delete_contact, WoDetailsActivity.DeleteContactAddressAction())
            }
        }
        dialogBuilder.setTitle(R.string.wo_contact)
        dialogBuilder.setAddDismissChoice(true)
        dialogBuilder.showDialogOrAction(uiContext)
    }

}
