/*
 * Holds a list item's server id and display name, filled from XML attributes, from a parcel, or as
 * a fake item. An id of EMPTY_ID (-1) marks the default fake item.
 */
package com.mibetro.common.messages

import com.mibetro.common.Displayable
import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.MibetroParcelable
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.corrigonet.jcservice.Session

open class BaseOnlineListDataObject() : OnlineListDataObject, MibetroParcelable, Displayable {

    var serverId = 0
    var stringValue: String? = null
        private set

    /**
     * Subclasses override these attribute names to change which XML attributes parseFromXml reads.
     */
    open val idAttribute: String = "id"
    open val displayableNameAttribute: String = "d"

    /**
     * Создает пустую фэйковую запись.
     */
    fun initDefaultFakeItem(displayableName: String?) {
        initFakeItem(EMPTY_ID, displayableName)
    }

    fun initFakeItem(fakeId: Int, displayableName: String?) {
        serverId = fakeId
        stringValue = displayableName
    }

    /**
     * Any item whose serverId is -1 counts here, including one whose parsed id attribute was -1.
     */
    fun isDefaultFakeItem(): Boolean {
        return EMPTY_ID == serverId
    }

    override fun getDisplayableName(): LS {
        return LS.fromString(stringValue)
    }

    fun setDisplayableName(displayableName: String?) {
        stringValue = displayableName
    }

    override fun writeToParcel(dest: ParcelWriter) {
        dest.writeInt(serverId)
        dest.writeString(stringValue)
    }

    /**
     * Reads the int and then the string, the same order writeToParcel writes them, so changing one
     * side without the other corrupts restored items.
     */
    constructor(reader: ParcelReader) : this() {
        serverId = reader.readInt()
        stringValue = reader.readString()
    }

    override fun parseFromXml(session: Session, response: XmlResponseElement) {
        serverId = response.getIntAttribute(idAttribute)
        stringValue = response.getAttributeValue(displayableNameAttribute)
    }

    companion object {
        private const val EMPTY_ID = -1

        @JvmStatic
        fun createDefaultFakeItem(displayableName: String?): BaseOnlineListDataObject {
            return createFakeItem(EMPTY_ID, displayableName)
        }

        private fun createFakeItem(fakeId: Int, displayableName: String?): BaseOnlineListDataObject {
            val item = BaseOnlineListDataObject()
            item.initFakeItem(fakeId, displayableName)
            return item
        }
    }

}
