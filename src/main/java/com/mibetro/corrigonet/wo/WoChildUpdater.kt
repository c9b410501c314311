/*
 * Applies one child element of a work order from a server XML response to local storage. The
 * companion's create chooses an updater by tag name: attachments and procedures get their own
 * updaters, and every other known tag gets a generic updater bound to the entity class mapped from
 * the tag. It returns null for tags it cannot map. update reads the record status and "id", then
 * either deletes the child or finds or creates it, stamps the server id, has the subclass fill and
 * save it, and records the id. Subclasses supply lookup, creation, deletion, filling, server id
 * access and saving.
 */
package com.mibetro.corrigonet.wo

import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.corrigonet.wo.equipment.WOEquipment

import mibetro.enterprise.database.attachment.data.AttachmentDbProvider
import mibetro.enterprise.database.orm.CommonPersistenceHelper

import timber.log.Timber

/**
 * woChildClass is used only as the key under which handled server ids are recorded, so one mapping
 * can hold ids of several child types.
 */
abstract class WoChildUpdater<T>(val workOrderManager: WorkOrderManager,
                                          val workOrder: WorkOrder,
                                          private val woChildClass: Class<T>) {
    /**
     * Grows with every successful update call, including deletions, and is never cleared here, so
     * after a batch it holds every server id the server sent for this class.
     */
    val processedWoChildServerIds: ClassToIdsMapping = ClassToIdsMapping()

    /**
     * Sets a child state corresponding of xmlAttributes to workOrder.
     *
     * @param isFullResponse represents whether the response is "full".
     */
    @Throws(InterruptedException::class)
    fun update(isFullResponse: Boolean, woChildXmlElement: XmlResponseElement) {
        // The id is recorded only after updateWoChild returns, so a child whose update throws is
        // left out of processedWoChildServerIds.
        val recordStatus = RecordStatus.of(woChildXmlElement)
        val woChildId = woChildXmlElement.getIntAttribute("id")
        updateWoChild(recordStatus, woChildId,
                isFullResponse,
                woChildXmlElement)
        processedWoChildServerIds.add(woChildClass, woChildId)
    }

    /**
     * Sets a child state corresponding operationCode and attributes to workOrder.
     *
     * @param isFullResponse represents whether the response is "full".
     */
    @Throws(InterruptedException::class)
    open fun updateWoChild(operationCode: RecordStatus,
                           woChildServerId: Int,
                           isFullResponse: Boolean,
                           woChildXmlElement: XmlResponseElement) {
        // Inserted and Modified share one path, and getWoChild looks the child up before creating
        // it, so an insert for a child that already exists updates it instead of adding a
        // duplicate.
        when (operationCode) {
            RecordStatus.Deleted -> deleteWoChild(woChildServerId)
            RecordStatus.Inserted, RecordStatus.Modified -> {
                var woChild = getWoChild(woChildServerId, woChildXmlElement)
                setWoChildServerId(woChild, woChildServerId)
                // The server id is set before fillWoChild, and this first check confirms that the
                // subclass getter reads back what its setter stored.
                checkWoChildServerId(woChild, woChildServerId)
                fillWoChild(woChild, woChildXmlElement)
                // Checked again after filling, so a fill that overwrites the id with another value
                // fails with IllegalStateException before anything is saved.
                checkWoChildServerId(woChild, woChildServerId)
                saveWoChild(woChild)
            }
        }
    }

    @Throws(InterruptedException::class)
    private fun getWoChild(woChildServerId: Int, woChildXmlElement: XmlResponseElement): T {
        // Lookup order is "xc" local id, then server id, then a new object. When "xc" is present,
        // its value is negated into a local id, so xc="5" looks up local id -5.
        val xcAttributeValue = woChildXmlElement.getAttributeValue("xc")
        // In most cases looking for an existing object corresponding to a given XML will give no results, so that it is
        // pointless to look for null explicitly instead of using "?:" operator.
        var woChild = xcAttributeValue?.let {
            // A present "xc" that matches no local child is an error rather than a fallback, and a
            // non-numeric value throws NumberFormatException from parseInt.
            getWoChildByLocalId(-Integer.parseInt(xcAttributeValue)) ?: throw IllegalStateException(
                    "The work order child has not been found by the \"xc\" attribute. " +
                            "xcAttributeValue: \"$xcAttributeValue\". " +
                            "woChildServerId: $woChildServerId.")
        }
        woChild = woChild ?: getWoChildByServerId(woChildServerId)
        woChild = woChild ?: createWoChild()
        // woChild is typed T? because of the let, so this cast only narrows away nullability,
        // since createWoChild always returns a value.
        @Suppress("UNCHECKED_CAST")
        return woChild as T
    }

    /**
     * Returning null here is fatal only when "xc" was sent, because getWoChild then throws instead
     * of trying the server id.
     */
    @Throws(InterruptedException::class)
    abstract fun getWoChildByLocalId(woChildLocalId: Int): T?

    @Throws(InterruptedException::class)
    abstract fun getWoChildByServerId(woChildServerId: Int): T?

    abstract fun createWoChild(): T

    /**
     * Deletion receives only the server id, so fillWoChild and the id checks never run for Deleted
     * records.
     */
    @Throws(InterruptedException::class)
    abstract fun deleteWoChild(woChildServerId: Int)

    abstract fun fillWoChild(woChild: T, woChildXmlElement: XmlResponseElement)

    abstract fun getWoChildServerId(woChild: T): Int

    private fun checkWoChildServerId(woChild: T, woChildServerId: Int) {
        // getWoChildServerId may be savely called before all required fields has been set.
        val actualWoChildServerId = getWoChildServerId(woChild)
        check(actualWoChildServerId == woChildServerId) {
            "getWoChildServerId(woChild) must be equal to woChildServerId. " +
                    "getWoChildServerId(woChild): $actualWoChildServerId. woChildServerId: $woChildServerId."
        }
    }

    /**
     * Called on both found and newly created children before fillWoChild, so a subclass must store
     * the id in the field that getWoChildServerId reads.
     */
    abstract fun setWoChildServerId(woChild: T, woChildServerId: Int)

    @Throws(InterruptedException::class)
    abstract fun saveWoChild(woChild: T)

    companion object {
        private const val RESPONSE_KEY_ESTIMATE = "estimateItem"
        private const val RESPONSE_KEY_NOTE = "n"
        private const val RESPONSE_KEY_COSTS = "c"
        private const val RESPONSE_KEY_LINE_ITEMS = "i"
        private const val RESPONSE_KEY_SERVICE_FEE = "sf"
        private const val RESPONSE_KEY_PROCEDURES = "p"
        private const val RESPONSE_KEY_CUSTOM_FIELD = "cf"
        private const val RESPONSE_KEY_FLAG = "woFlagItem"
        private const val RESPONSE_KEY_EQUIPMENT = "e"
        private const val RESPONSE_KEY_REQUIRED_DOCUMENT = "requiredDocument"
        private const val RESPONSE_KEY_ATTACHMENT = "attachment"

        // Attachment and procedure tags are handled before toClassType, which does not list them.
        // A null result, already logged, means the element should be skipped.
        fun create(workOrderManager: WorkOrderManager, workOrder: WorkOrder,
                   woChildXmlElement: XmlResponseElement,
                   dbHelper: CommonPersistenceHelper,
                   dbProvider: AttachmentDbProvider): WoChildUpdater<*>? {
            val tagName = woChildXmlElement.name
            val result: WoChildUpdater<*>?
            if (tagName == RESPONSE_KEY_ATTACHMENT) {
                result = AttachmentWoChildUpdater(workOrderManager, workOrder, dbProvider)
            } else if (tagName == RESPONSE_KEY_PROCEDURES) {
                result = ProcedureWoChildUpdater(workOrder, workOrderManager, dbHelper.getDaoWrapper(WOProcedure::class.java))
            } else {
                val entityClass = WoChildUpdater.toClassType(woChildXmlElement)
                result = if (entityClass != null) GenericWoChildUpdater(workOrderManager,
                        workOrder, dbHelper.getDaoWrapper(entityClass))
                else {
                    Timber.d("Impossible to parse the child XML element. xmlElementName: \"$tagName\". " +
                            "workOrder.serverId: ${workOrder.serverId}.")
                    null
                }
            }
            return result
        }

        // Costs share one tag, and their "t" attribute picks the entity: a "c" element whose t
        // equals CostCategory.LABOR.categoryId maps to WOLaborCost. A missing "t" throws through
        // !!, while an unknown category logs a warning and yields null.
        private fun toClassType(woChildXmlElement: XmlResponseElement) =
                when (woChildXmlElement.name) {
                    RESPONSE_KEY_NOTE -> WONote::class.java
                    RESPONSE_KEY_CUSTOM_FIELD -> WOCustomField::class.java
                    RESPONSE_KEY_SERVICE_FEE -> WOServiceFee::class.java
                    RESPONSE_KEY_LINE_ITEMS -> WOItem::class.java
                    RESPONSE_KEY_COSTS -> {
                        val categoryId = woChildXmlElement.getIntAttribute("t")!!
                        when (categoryId) {
                            CostCategory.LABOR.categoryId -> WOLaborCost::class.java
                            CostCategory.MATERIAL.categoryId -> WOMaterialCost::class.java
                            CostCategory.MISC.categoryId -> WOMiscCost::class.java
                            CostCategory.SPOT_PURCHASE.categoryId -> WOSpotPurchaseCost::class.java
                            else -> {
                                Timber.w("Unknown cost category. Category: $categoryId.")
                                null
                            }
                        }
                    }
                    RESPONSE_KEY_ESTIMATE -> WoEstimateItem::class.java
                    RESPONSE_KEY_FLAG -> WoFlag::class.java
                    RESPONSE_KEY_EQUIPMENT -> WOEquipment::class.java
                    RESPONSE_KEY_REQUIRED_DOCUMENT -> RequiredDocument::class.java
                    else -> null
                }
    }
}
