/*
 * Collects a procedure custom field's pick-list entries: each child element with the values tag
 * becomes a ProcedureStepCustomFieldPickListValue, and a single entry is enough for the base class
 * to report the field as a pick list.
 */
package com.mibetro.corrigonet.staticdata

import com.mibetro.common.jcservice.XmlResponseElement

class ProcedureCustomFieldsParseHelper(
        dataTypeAttributeName:String,
        private val valuesTagName:String) : BaseCustomFieldsParseHelper(dataTypeAttributeName) {
    val values:MutableList<ProcedureStepCustomFieldPickListValue> = mutableListOf()

    override fun parseValuesFromXml(response:XmlResponseElement) {
        // Clearing first makes a repeated parse replace earlier entries instead of appending
        // duplicates.
        values.clear()
        response.getChildren(valuesTagName).forEach(this::parsePickListItemTag)
    }

    fun parsePickListItemTag(childElement:XmlResponseElement) {
        childElement.requireStartTag(valuesTagName)
        values.add(ProcedureStepCustomFieldPickListValue(childElement))
    }

    override fun hasValues():Boolean = values.isNotEmpty()
}
