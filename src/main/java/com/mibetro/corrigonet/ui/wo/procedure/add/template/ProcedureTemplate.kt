/*
 * Holds a procedure template parsed from an XML server response with a critical flag, which is
 * written to parcels after the base fields and read back in that same order.
 */
package com.mibetro.corrigonet.ui.wo.procedure.add.template

import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.messages.BaseOnlineListDataObject
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.corrigonet.jcservice.Session

class ProcedureTemplate : BaseOnlineListDataObject {

    var isCritical: Boolean = false
        private set

    constructor()
    /**
     * The read order must match writeToParcel: base fields first, then the flag.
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
        // If the response has no isCritical attribute, the flag stays false.
        isCritical = response.getBoolAttribute("isCritical", false)
    }
}
