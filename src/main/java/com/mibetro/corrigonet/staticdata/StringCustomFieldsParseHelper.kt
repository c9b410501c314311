/*
 * Reads a custom field's values from one attribute holding an escaped list, split by
 * StringTools.splitEscapedList. Any resulting entry makes the base class report a pick list.
 */
package com.mibetro.corrigonet.staticdata

import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.utils.tools.StringTools

class StringCustomFieldsParseHelper(dataTypeAttributeName:String,
                                             private val valuesAttributeName:String) : BaseCustomFieldsParseHelper(dataTypeAttributeName) {

    var values:Array<String>? = null
        private set

    override fun parseValuesFromXml(response:XmlResponseElement) {
        val valuesAttributeValue = response.getAttributeValue(valuesAttributeName)
        // A missing attribute yields an empty array, so values is null only before the first
        // parse, and hasValues is false in both cases.
        values = if (valuesAttributeValue == null) {
            arrayOf()
        } else {
            StringTools.splitEscapedList(valuesAttributeValue)
        }
    }

    override fun hasValues() = values.isNullOrEmpty().not()
}
