/*
 * Sends an add or move of a work order item and applies the server's reply. The request carries
 * the item's asset, task and disposition ids and comments. The reply is handled in a fixed order:
 * the superclass first, then the work order description, warranty data and path, and then every
 * child element, which is saved as equipment of the same work order.
 */
package com.mibetro.corrigonet.wo

import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.corrigonet.data.Operation
import com.mibetro.corrigonet.wo.equipment.WOEquipment
import com.mibetro.database.OrmFromXmlExtension

/**
 * Message to add or move work order item.
 */
class WOItemMessage : WOChildUpdateMessage<WOItem> {

    var notRelatedToEquipment = false
        private set

    /**
     * Create add or move item message.
     *
     * @param operation Operation type.
     * @param item      Work order item to add or move.
     */
    constructor(operation: Operation, item: WOItem) : super(operation, item, WOItem::class.java, "i")

    override fun fillUpdateXml(woItem: WOItem, request: XmlRequest) {
        request.attribute("xa", woItem.assetId)
        request.attribute("xt", woItem.taskId)
        request.attribute("xd", woItem.dispositionId)
        request.attribute("c", woItem.getComments())
    }

    override fun onHandleResponse(response: XmlResponseElement, woItem: WOItem, wo: WorkOrder) {
        super.onHandleResponse(response, woItem, wo)
        wo.description = response.getAttributeValue("d")
        woItem.isActiveWarranty = response.getBoolAttribute("w")
        // Goes through setAssetPath, so a trailing ">" in the reply is stripped before storing.
        woItem.setAssetPath(response.getAttributeValue("l"))
        val integer = 0;
        woItem.warrantyCount = response.getIntAttribute("wc", integer)
        woItem.warrantyName = response.getAttributeValue("wn")
        // Only a value of 1 turns the flag on, and nothing here resets it, so it stays on for this
        // message.
        if (response.getIntAttribute("notRelatedToEquipment", integer) == 1) {
            notRelatedToEquipment = true
        }

        val workOrderManager: WorkOrderManager = context.workOrderManager

        // Each child element becomes a new WOEquipment filled from its XML, linked to this work
        // order and saved through the manager's local-only save.
        response.children.forEach {
            val equipment = WOEquipment()
            with(OrmFromXmlExtension) { equipment.fillFromResponse(it) }
            equipment.workOrder = wo
            workOrderManager.saveEquipmentLocalOnly(equipment)
        }
    }

    @Suppress("UNUSED")
    private constructor(input: ParcelReader) : super(input)
}
