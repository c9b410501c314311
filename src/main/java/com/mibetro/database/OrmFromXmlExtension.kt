/*
 * Copies attribute values from parsed XML response elements onto local model objects: work plans,
 * pending time card items and work order children. The public extension functions are the entry
 * points. fillFromResponse first sets the server id and concurrency id that every WOChild shares,
 * then dispatches on the child's runtime type to a private from function that reads that type's
 * attributes by their short keys. Reads written as getAttributeValue(...)?.let leave the field
 * unchanged when the attribute is absent, while plain assignments always overwrite it.
 */
package com.mibetro.database

import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.utils.tools.StringTools
import com.mibetro.corrigonet.locale.currency.CurrencyContext
import com.mibetro.corrigonet.wo.CostCategory
import com.mibetro.corrigonet.wo.NoteType
import com.mibetro.corrigonet.wo.ProcedureStatus
import com.mibetro.corrigonet.wo.ProcedureStepType
import com.mibetro.corrigonet.wo.RequiredDocument
import com.mibetro.corrigonet.wo.RequiredDocumentStatus
import com.mibetro.corrigonet.wo.WOChild
import com.mibetro.corrigonet.wo.WOCustomField
import com.mibetro.corrigonet.wo.WOItem
import com.mibetro.corrigonet.wo.WOLaborCost
import com.mibetro.corrigonet.wo.WOMaterialCost
import com.mibetro.corrigonet.wo.WOMoneyCost
import com.mibetro.corrigonet.wo.WONote
import com.mibetro.corrigonet.wo.WOProcedure
import com.mibetro.corrigonet.wo.WOProcedureStep
import com.mibetro.corrigonet.wo.WOServiceFee
import com.mibetro.corrigonet.wo.WoEstimateItem
import com.mibetro.corrigonet.wo.WoFlag
import com.mibetro.corrigonet.wo.equipment.WOEquipment

import mibetro.enterprise.database.orm.table.OrmPendingTimeCardItem
import mibetro.enterprise.database.orm.table.wo.OrmWorkPlan

object OrmFromXmlExtension {
    @JvmStatic
    fun OrmWorkPlan.updateFromXml(response: XmlResponseElement) {
        // A work plan takes only its server id from the response.
        id = response.getIntAttribute("id")
    }

    @JvmStatic
    fun OrmPendingTimeCardItem.updateFromXml(response: XmlResponseElement) {
        this.serverId = response.getIntAttribute("id")
        this.concurrencyId = response.getIntAttribute("cid", 0)
        this.laborCodeId = response.getIntAttribute("xlc")
        this.workZoneId = response.getIntAttribute("xcm", 0)
        // The work zone name goes through its setter, while the other fields are assigned
        // directly.
        setWorkZoneName(response.getAttributeValue("cm"))
        this.comment = response.getAttributeValue("c")
        this.localStartDateTime = response.getDateAttribute("sd")
    }

    @JvmStatic
    fun WOChild.fillFromResponse(response: XmlResponseElement) {
        serverId = response.getIntAttribute("id")
        // cid is optional, so the concurrency id keeps its current value when the attribute is
        // missing; a present but non-numeric value makes toInt throw NumberFormatException.
        response.getAttributeValue("cid")?.let { concurrencyId = it.toInt() }

        // Inside each branch the smart cast picks the matching private from overload. Cost
        // subclasses reach WOMoneyCost.from through its branch, and that function then checks for
        // WOServiceFee and WOMaterialCost itself. Adding a WOChild subtype without a branch here
        // ends in the else throw.
        when (this) {
            is RequiredDocument -> from(response)
            is WOCustomField -> from(response)
            is WOEquipment -> from(response)
            is WOItem -> from(response)
            is WOLaborCost -> from(response)
            is WOMoneyCost -> from(response)
            is WONote -> from(response)
            is WOProcedure -> from(response)
            is WOProcedureStep -> from(response)
            is WoEstimateItem -> from(response)
            is WoFlag -> from(response)
            else -> throw IllegalArgumentException("Parsing for new type of WoChild is missing.")
        }
    }

    private fun RequiredDocument.from(response: XmlResponseElement) {
        typeName = response.getAttributeValue("typeName")
        title = response.getAttributeValue("title")
        description = response.getAttributeValue("description")
        // statusId arrives as an integer and is mapped to the enum through
        // RequiredDocumentStatus.valueOf.
        status = RequiredDocumentStatus.valueOf(response.getIntAttribute("statusId"))
        isReviewRequired = response.getBoolAttribute("isReviewRequired")
        hasStartDateField = response.getBoolAttribute("hasStartDateField")
        hasEndDateField = response.getBoolAttribute("hasEndDateField")
        hasDocumentDateField = response.getBoolAttribute("hasDocumentDateField")
        // The three date fields pass 0L as their fallback value.
        startDate = response.getDateWithoutTimeAttribute("startDate", 0L)
        endDate = response.getDateWithoutTimeAttribute("endDate", 0L)
        documentDate = response.getDateWithoutTimeAttribute("documentDate", 0L)
        hasUrgentRecommendedActions = response.getBoolAttribute("hasUrgentRecommendedActions")

        // fileUploadId is cleared on every parse, whatever the response contains.
        fileUploadId = null
        // Flags whether a document child element has been seen. A second document element throws,
        // but by then the fields from the first have already been assigned.
        var hasDocumentRecord = false
        response.children.forEach { child ->
            if (child.name == "document") {
                if (hasDocumentRecord) {
                    throw IllegalArgumentException("Only one \"document\" element is allowed.")
                }
                hasDocumentRecord = true
                fileName = child.getAttributeValue("fileName")
                docTempUrl = child.getAttributeValue("docTempUrl")
                docRef = child.getAttributeValue("docRef")
                uploader = child.getAttributeValue("uploader")
            }
        }
        // Without a document child the file fields become empty strings, so values from an earlier
        // parse of this object do not survive.
        if (!hasDocumentRecord) {
            fileName = ""
            docTempUrl = ""
            docRef = ""
            uploader = ""
        }
    }

    private fun WOCustomField.from(response: XmlResponseElement) {
        this.descriptorId = response.getIntAttribute("xd")
        // The custom field value is replaced only when v is present.
        response.getAttributeValue("v")?.let {
            this.value = it
        }
    }

    private fun WOEquipment.from(response: XmlResponseElement) {
        this.assetName = response.getAttributeValue("a")
        this.assetId = response.getIntAttribute("xa")
        // The equipment type is resolved from its server string through Type.getByServerValue.
        this.type = WOEquipment.Type.getByServerValue(response.getAttributeValue("t"))
        this.comment = response.getAttributeValue("c")
        this.refrigerantUsed = response.getBoolAttribute("refr", null)
        // Each failure, problem, cause and remedy code id is read with a fallback of 0 and paired
        // with its display name.
        this.failureCategoryId = response.getIntAttribute("fcId", 0)
        this.failureCategoryName = response.getAttributeValue("fcName")
        this.problemCodeId = response.getIntAttribute("pcId", 0)
        this.problemCodeName = response.getAttributeValue("pcName")
        this.causeCodeId = response.getIntAttribute("ccId", 0)
        this.causeCodeName = response.getAttributeValue("ccName")
        this.remedyCodeId = response.getIntAttribute("rcId", 0)
        this.remedyCodeName = response.getAttributeValue("rcName")
        this.assetModelId = response.getIntAttribute("xm", 0)
    }

    private fun WOItem.from(response: XmlResponseElement) {
        // Nearly every WOItem field is optional: a present attribute overwrites the field, and
        // numeric ones are parsed with toInt. Only w, wc and wn are assigned unconditionally.
        response.getAttributeValue("a")?.let { setAssetName(it) }
        response.getAttributeValue("xd")?.let { this.dispositionId = it.toInt() }
        response.getAttributeValue("c")?.let { setComments(it) }
        response.getAttributeValue("xa")?.let { this.assetId = it.toInt() }
        response.getAttributeValue("assetTypeId")?.let { setAssetTypeId(it.toInt()) }
        response.getAttributeValue("xm")?.let { this.modelId = it.toInt() }
        response.getAttributeValue("t")?.let { setTaskName(it) }
        response.getAttributeValue("xt")?.let { this.taskId = it.toInt() }
        this.isActiveWarranty = response.getBoolAttribute("w")
        response.getAttributeValue("l")?.let { setAssetPath(it) }
        this.warrantyCount = response.getIntAttribute("wc", 0)
        this.warrantyName = response.getAttributeValue("wn")
    }

    private fun WOLaborCost.from(response: XmlResponseElement) {
        recordedTime = response.getIntAttribute("q")
        employeeId = response.getIntAttribute("xe")
        employeeName = response.getAttributeValue("e")
        laborCodeId = response.getIntAttribute("xlc")
        startDateInWoTimeZone = response.getDateAttribute("sd")
        // The rate is read as a decimal with null as its fallback, and the non-billable flag falls
        // back to false.
        rate = response.getDecimalAttribute("p", null)
        isNonBillable = response.getBoolAttribute("nonBillable", false)
    }

    private fun WOMoneyCost.from(response: XmlResponseElement) {
        // The quantity and price strings are converted with toBigDecimal, and a malformed number
        // throws NumberFormatException. The fields shared by all money costs are set before the
        // subtype-specific ones below.
        response.getAttributeValue("q")?.let { this.quantity = it.toBigDecimal() }
        response.getAttributeValue("p")?.let { this.price = it.toBigDecimal() }
        response.getAttributeValue("c")?.let { this.comment = it }
        this.isNonBillable = response.getBoolAttribute("nonBillable", false)
        this.merchantName = response.getAttributeValue("merchantName")
        if (this is WOServiceFee) {
            // For service fees, t is a cost category id resolved through CostCategory.getById, and
            // xd and n identify the price list item.
            setCostType(CostCategory.getById(response.getIntAttribute("t")))
            this.priceListItemId = response.getIntAttribute("xd")
            this.priceListItemName = response.getAttributeValue("n")
        } else if (this is WOMaterialCost) {
            // For material costs, xsl and sl give the stock location, xmp the product, and u and
            // uab the unit name and its abbreviation.
            this.locationId = response.getIntAttribute("xsl")
            this.stockLocationName = response.getAttributeValue("sl")
            this.productId = response.getIntAttribute("xmp")
            this.unit = response.getAttributeValue("u")
            this.unitAbbr = response.getAttributeValue("uab")
        }
    }

    private fun WONote.from(response: XmlResponseElement) {
        // The note's last update is read with 0L as the fallback.
        this.lastUpdate = response.getDateAttribute("d", 0L)
        response.getAttributeValue("b")?.let { this.author = it }
        response.getAttributeValue("n")?.let { this.text = it }
        // The elvis operator covers the whole let expression, so a missing t attribute, or a null
        // from NoteType.fromString, sets the type to REGULAR.
        setType(response.getAttributeValue("t")?.let { NoteType.fromString(it) }
            ?: NoteType.REGULAR)
    }

    private fun WOProcedure.from(response: XmlResponseElement) {
        this.displayableName = response.getAttributeValue("d")
        this.assetName = response.getAttributeValue("a")
        setAssetPath(response.getAttributeValue("l"))
        this.assetId = response.getIntAttribute("xa")
        this.isAllowMarkAllDone = response.getBoolAttribute("ama")
        this.isAllowMarkNotApplicable = response.getBoolAttribute("ana")
        this.isNotApplicable = response.getBoolAttribute("na")
        setIdx(response.getIntAttribute("idx"))
        // categories holds an escaped list that StringTools.splitEscapedList splits into an array;
        // a missing attribute gives an empty array.
        setCategories(response.getAttributeValue("categories")?.let{ StringTools.splitEscapedList(it) } ?: emptyArray())
        this.isWon = response.getBoolAttribute("isWon", false)
        setTemplateArchived(response.getBoolAttribute("isTemplateArchived", false))
        // isLastVersion falls back to true, unlike the neighbouring flags, which fall back to
        // false.
        setLastVersion(response.getBoolAttribute("isLastVersion", true))
        setUnderReview(response.getBoolAttribute("isUnderReview", false))
        this.isCritical = response.getBoolAttribute("isCritical", false)
        this.assetModelId = response.getIntAttribute("xm", 0)
    }

    private fun WOProcedureStep.from(response: XmlResponseElement) {
        this.displayableName = response.getAttributeValue("d")
        this.comment = response.getAttributeValue("c")
        this.instructions = response.getAttributeValue("i")
        // The status and step type arrive as integers and are mapped through their enums' fromInt.
        this.status = ProcedureStatus.fromInt(response.getIntAttribute("xst"))
        this.type = ProcedureStepType.fromInt(response.getIntAttribute("t"))
        this.customFieldLabel = response.getAttributeValue("dl")
        this.customFieldValue = response.getAttributeValue("dv")
        this.customFieldDescriptorId = response.getIntAttribute("xd", 0)
        this.attributeDescriptorId = response.getIntAttribute("xad")
        this.attributeCurrentValue = response.getAttributeValue("attVal")
        setAttributeLocked(response.getBoolAttribute("attLocked"))
        setAttributeNotSupported(response.getBoolAttribute("attNotSup"))
        setAttributeHistorical(response.getBoolAttribute("attHistorical"))
        this.isRequired = response.getBoolAttribute("r")
        this.flagReasonId = response.getIntAttribute("xpfr")
        setIdx(response.getIntAttribute("idx"))
        this.attachmentsCount = response.getIntAttribute("dc", 0)
        this.documentName = response.getAttributeValue("fn")
        // The document temp URL and reference go through setters, while the document name is
        // assigned directly.
        setDocTempUrl(response.getAttributeValue("u"))
        setDocRef(response.getAttributeValue("docref"))
        this.actionsTaken = response.getIntAttribute("actionsTaken", 0)
        this.wonActionsTaken = response.getIntAttribute("wonActionsTaken", 0)
        this.isWon = response.getBoolAttribute("isWon", false)
        // The currency context is built from the whole response element rather than from a single
        // attribute.
        this.currencyContext = CurrencyContext.fromResponse(response)
    }

    private fun WoEstimateItem.from(response: XmlResponseElement) {
        // The cost category is passed as its raw integer id to setCostCategory.
        setCostCategory(response.getIntAttribute("t"))
        priceListId = response.getIntAttribute("xd")
        priceListName = response.getAttributeValue("n")
        quantity = response.getDecimalAttribute("q")
        rate = response.getDecimalAttribute("p")
        comment = response.getAttributeValue("c")
        isFlagged = response.getBoolAttribute("isFlagged")
    }

    private fun WoFlag.from(response: XmlResponseElement) {
        reasonId = response.getIntAttribute("flagReasonId")
        author = response.getAttributeValue("flaggedBy")
        // flaggedOn is read through the UTC date getter, whereas the other types' dates use
        // getDateAttribute.
        date = response.getUtcDateAttribute("flaggedOn")
        comment = response.getAttributeValue("comment")
    }
}
