/*
 * Persists a custom field value change on a work order and queues it for sending. An instance
 * carries the parent work order's local id, the field's own local id and the metadata, and can be
 * written to and rebuilt from a parcel. saveValue gets the managers through a Hilt entry point,
 * builds or loads the WOCustomField for the operation, saves it and sends a WOCustomFieldMessage.
 */
package com.mibetro.corrigonet.ui.wo

import com.mibetro.common.queue.IMessageManager
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.data.Operation
import com.mibetro.corrigonet.ui.customfields.PersistentCustomFieldUpdateHandler
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder
import com.mibetro.corrigonet.wo.WOCustomField
import com.mibetro.corrigonet.wo.WOCustomFieldMessage
import com.mibetro.corrigonet.wo.WorkOrder
import com.mibetro.corrigonet.wo.WorkOrderManager
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

class WoCustomFieldUpdateHandler : PersistentCustomFieldUpdateHandler {
    private val _woLocalId: Int
    private val _localId: Int

    constructor(localId: Int, wo: WorkOrder, metaData: CustomFieldMetaDataHolder) : super(metaData, wo.number) {
        _woLocalId = wo.localId
        _localId = localId
    }

    /**
     * Reads in the order writeToParcel writes: base state, then _localId, then _woLocalId. A
     * change on one side needs the same change on the other.
     */
    constructor(reader: ParcelReader) : super(reader) {
        _localId = reader.readInt()
        _woLocalId = reader.readInt()
    }

    override fun writeToParcel(dest: ParcelWriter) {
        super.writeToParcel(dest)
        dest.writeInt(_localId)
        dest.writeInt(_woLocalId)
    }


    override fun saveValue(
        context: MibetroContext,
        value: String, operation: Operation
    ) {
        // The managers are fetched from the singleton component through the application context on
        // every call rather than held in fields.
        val entryPoint = EntryPoints.get(context.androidContext.applicationContext, WoCustomFieldUpdateHandlerEntryPoint::class.java)
        val workOrderManager = entryPoint.getWorkOrderManager()
        val messageManager = entryPoint.getMessageManager()

        val woCustomField: WOCustomField
        when (operation) {
            Operation.INSERT -> {
                // INSERT builds a new field attached to the work order found by _woLocalId, and
                // _localId is not used.
                val wo = workOrderManager.getByLocalId(_woLocalId)
                val newField = WOCustomField()
                newField.workOrder = wo
                newField.value = value
                newField.descriptorId = metaData.descriptorId
                woCustomField = newField
            }
            Operation.UPDATE -> {
                // UPDATE and DELETE load the existing field by _localId. A missing field throws
                // through the !! operator.
                woCustomField = workOrderManager.getWOChildByLocalId(
                    _localId,
                    WOCustomField::class.java
                )!!
                woCustomField.value = value
            }
            Operation.DELETE -> {
                woCustomField = workOrderManager.getWOChildByLocalId(
                    _localId,
                    WOCustomField::class.java
                )!!
                // DELETE only sets the flag, so the save below stores the field marked as deleted.
                woCustomField.isDeleted = true

            }
            else -> throw RuntimeException("Unexpected operation type for WO Custom Field")
        }
        workOrderManager.saveWOChildToDB(woCustomField, WOCustomField::class.java)

        messageManager.sendMessage(WOCustomFieldMessage(operation, woCustomField, metaData.currencyContext))
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface WoCustomFieldUpdateHandlerEntryPoint {
        fun getWorkOrderManager() : WorkOrderManager
        fun getMessageManager() : IMessageManager
    }
}
