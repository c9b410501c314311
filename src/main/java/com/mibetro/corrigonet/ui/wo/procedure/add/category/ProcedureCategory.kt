/*
 * Holds a procedure category parsed from an XML server response, adding a critical flag to the
 * base list-object fields and writing that flag to parcels after them. The companion builds a
 * placeholder entry with server id -1 that marks it as covering all procedures.
 */
package com.mibetro.corrigonet.ui.wo.procedure.add.category

import com.mibetro.common.core.BaseContext
import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.messages.BaseOnlineListDataObject
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.corrigonet.R
import com.mibetro.corrigonet.jcservice.Session

class ProcedureCategory : BaseOnlineListDataObject {

    var isCritical: Boolean = false
        private set

    constructor()
    /**
     * Reads the flag after the base fields, in the same order writeToParcel writes them, so
     * changing one without the other misaligns the parcel.
     */
    constructor(reader: ParcelReader) : super(reader) {
        isCritical = reader.readBool()
    }

    override fun writeToParcel(writer: ParcelWriter) {
        super.writeToParcel(writer)
        writer.writeBool(isCritical)
    }

    override fun parseFromXml(session: Session, response: XmlResponseElement) {
        super.parseFromXml(session, response)
        isCritical = response.getBoolAttribute("isCritical", false)
    }

    /**
     * True for the placeholder from createAllProceduresItem, and for any item whose server id is
     * -1.
     */
    val isAllProceduresItem get() = (serverId == ALL_PROCEDURES_ITEM_ID)

    companion object {

        // Server id of the fake item that stands for all procedures
        const val ALL_PROCEDURES_ITEM_ID = -1

        @JvmStatic
        fun createAllProceduresItem(context: BaseContext) = ProcedureCategory().apply {
            initFakeItem(ALL_PROCEDURES_ITEM_ID, context.getStringFromResId(R.string.wo_procedures_add_category_all_procedures))
        }
    }
}
