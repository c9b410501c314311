/*
 * Maps a field's declared data type to the CustomField implementation that edits it. Several types
 * share one class. STRING, UNKNOWN and ONLINE_PICK_LIST each become a StringField with 256, and
 * TEXT becomes one with 3072. BOOL reuses PickListField like PICK_LIST. A new instance is built on
 * every call, and any type not listed makes it throw.
 */
package com.mibetro.corrigonet.ui.customfields

import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.staticdata.CustomFieldType
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder

object CustomFieldFactory {
    @JvmStatic
    fun getCustomField(uiContext: MibetroUiContext, fieldMetaData: CustomFieldMetaDataHolder): CustomField {
        return when (fieldMetaData.getDataType()) {
            CustomFieldType.FLOAT -> FloatField(uiContext, fieldMetaData)
            CustomFieldType.URL -> UrlField(uiContext, fieldMetaData)
            CustomFieldType.INTEGER -> IntegerField(uiContext, fieldMetaData)
            CustomFieldType.STRING -> StringField(uiContext, fieldMetaData, 256)
            CustomFieldType.UNKNOWN -> StringField(uiContext, fieldMetaData, 256)
            CustomFieldType.PHONE -> PhoneField(uiContext, fieldMetaData)
            CustomFieldType.DATE -> DateField(uiContext, fieldMetaData)
            CustomFieldType.PICK_LIST -> PickListField(uiContext, fieldMetaData)
            CustomFieldType.TEXT -> StringField(uiContext, fieldMetaData, 3072)
            CustomFieldType.TIME -> TimeField(uiContext, fieldMetaData)
            CustomFieldType.BOOL -> PickListField(uiContext, fieldMetaData)
            CustomFieldType.ONLINE_PICK_LIST -> StringField(uiContext, fieldMetaData, 256)
            CustomFieldType.MONEY -> MoneyField(uiContext, fieldMetaData)
            else -> throw  RuntimeException("Unexpected field type.")
        }
    }
}
