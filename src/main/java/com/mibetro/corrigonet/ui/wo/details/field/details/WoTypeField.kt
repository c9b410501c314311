/*
 * Work-order detail field that shows the order's type description and starts the change-type
 * wizard when clicked. It keeps the shown description, the sub-type id and the work order's
 * storage id. These are parcelled as serializable, int and serializable, and the private
 * constructor reads them back in that order. The field is active only when EDIT_TYPE is allowed.
 * On click, the wizard is prepared inside a delegated async task that looks up the sub-type from
 * static data and returns the wizard's UI action.
 */
package com.mibetro.corrigonet.ui.wo.details.field.details

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.corrigonet.ui.wo.changetype.ChangeWoTypeWizard
import com.mibetro.corrigonet.ui.wo.details.field.base.BaseWoField
import com.mibetro.corrigonet.ui.wo.operations.WoOperationId
import com.mibetro.enterprise.R

class WoTypeField : BaseWoField {

    private val description: LS
    private val subTypeId: Int
    private val woStorageId: StorageId

    constructor(description: LS,
                subTypeId: Int,
                woStorageId: StorageId) : super() {
        this.description = description
        this.subTypeId = subTypeId
        this.woStorageId = woStorageId
    }

    // Restores the field from a parcel.
    @Suppress("UNUSED")
    private constructor(reader: ParcelReader) : super(reader) {
        // The casts rely on the parcel having been written by writeToParcel in this exact order.
        // Any other layout fails here with a ClassCastException.
        description = reader.readSerializable() as LS
        subTypeId = reader.readInt()
        woStorageId = reader.readSerializable() as StorageId
    }

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer)
        writer.writeSerializable(description)
        writer.writeInt(subTypeId)
        writer.writeSerializable(woStorageId)
    }

    override fun getTitle(): LS =
        LS.fromResId(R.string.Wo_CellTitle_Type)

    override fun getValue(): LS =
        description

    override fun isActive(woDataHolder: WODataHolder): Boolean {
        return woDataHolder.isOperationAllowed(WoOperationId.EDIT_TYPE)
    }

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        // The cast to WorkOrderUiContext reaches executeTask. The suppression covers the
        // deprecated member used on this call.
        @Suppress("DEPRECATION")
        (uiContext as WorkOrderUiContext).executeTask(object : DelegatedUIActionAsyncTask() {
            // Runs with a loading context that gives access to static data. subTypeId is resolved
            // through that data, and the DelegatedUIAction returned by startWizard is the task's
            // result.
            override fun makeBackgroundJob(loadingContext: DataSourceLoadingContext): DelegatedUIAction<MibetroUiContext> {
                val subType = loadingContext.staticData.getSubTypeOrUnknown(subTypeId)
                // Whether the customer may be edited is checked on woDataHolder when the job runs.
                // The result is passed into the wizard as a flag.
                return ChangeWoTypeWizard.startWizard(loadingContext, woStorageId, subType,
                        woDataHolder.isOperationAllowed(WoOperationId.EDIT_CUSTOMER))
            }
        })
    }
}
