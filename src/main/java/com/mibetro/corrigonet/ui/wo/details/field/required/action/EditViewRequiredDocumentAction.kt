/*
 * Defines a parcelable action that, when run on the work order details fragment, opens the
 * required document screen in edit/view mode for one document. It passes along whether the work
 * order is read-only. The action survives being written to and rebuilt from a parcel.
 */
package com.mibetro.corrigonet.ui.wo.details.field.required.action

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.SimpleActivityAction
import com.mibetro.corrigonet.ui.wo.details.WoDetailsFragment
import com.mibetro.corrigonet.ui.wo.requiredoc.RequiredDocumentActivity

class EditViewRequiredDocumentAction : SimpleActivityAction<WoDetailsFragment> {
    private val requiredDocumentServerId: Int
    private val isWoReadOnly: Boolean

    constructor(requiredDocumentServerId: Int, isWoReadOnly: Boolean){
        this.requiredDocumentServerId = requiredDocumentServerId
        this.isWoReadOnly = isWoReadOnly
    }

    /**
     * Rebuilds the action from a parcel, reading the int and then the bool in the same order
     * writeToParcel writes them, after the superclass has read its own data.
     */
    constructor(reader: ParcelReader) : super(reader) {
        requiredDocumentServerId = reader.readInt()
        isWoReadOnly = reader.readBool()
    }

    override fun onAction(uiContext: WoDetailsFragment) {
        // The read-only flag is handed to the activity unchanged, so this action itself never
        // blocks editing.
        RequiredDocumentActivity.showInEditViewMode(uiContext, requiredDocumentServerId, isWoReadOnly)
    }

    override fun writeToParcel(writer: ParcelWriter) {
        super.writeToParcel(writer)
        writer.writeInt(requiredDocumentServerId)
        writer.writeBool(isWoReadOnly)
    }
}
