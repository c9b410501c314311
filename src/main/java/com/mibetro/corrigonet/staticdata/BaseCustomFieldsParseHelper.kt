/*
 * Parses a custom field's data type and its values from an XML response element, with subclasses
 * deciding how values are read and whether any exist. Call parseDataTypeFromXml and
 * parseValuesFromXml before reading dataType, because dataType reports PICK_LIST whenever values
 * exist.
 */
package com.mibetro.corrigonet.staticdata

import com.mibetro.common.jcservice.XmlResponseElement

/**
 * Uses template pattern.
 */
abstract class BaseCustomFieldsParseHelper(private val dataTypeAttributeName: String) {
    private var parsedOriginalDataType: CustomFieldType? = null

    fun parseDataTypeFromXml(response: XmlResponseElement) {
        parsedOriginalDataType = CustomFieldType.fromInt(response.getIntAttribute(dataTypeAttributeName))
    }

    abstract fun parseValuesFromXml(response: XmlResponseElement)

    abstract fun hasValues(): Boolean

    val dataType: CustomFieldType?
        get() = if (hasValues()) CustomFieldType.PICK_LIST else parsedOriginalDataType

    /**
     * Example: a parsed type T with values present gives PICK_LIST and T. Without values, it gives
     * T and null.
     */
    val originalDataType: CustomFieldType?
        get() = if (CustomFieldType.PICK_LIST == dataType) parsedOriginalDataType else null
}
