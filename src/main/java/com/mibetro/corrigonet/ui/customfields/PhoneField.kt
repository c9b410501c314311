/*
 * Gives a phone-number custom field. The field's UI, fill, read-back and validation all go through
 * TextInputFieldHelper, and the text is read back as a plain string. The one extra step is
 * onBeforeSave, which formats the number with the context's Formatter on a copy of the holder.
 */
package com.mibetro.corrigonet.ui.customfields

import android.view.View
import android.view.ViewGroup

import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.locale.Formatter
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder

class PhoneField(uiContext: MibetroUiContext, metaDataHolder: CustomFieldMetaDataHolder) : CustomField {
    private val formatter: Formatter = uiContext.mibetroContext.formatter
    private val textInputFieldHelper: TextInputFieldHelper = TextInputFieldHelper(uiContext, metaDataHolder)

    override fun createUi(parent: ViewGroup): View {
        return textInputFieldHelper.createUi(parent)
    }

    override fun onFillUi(dataHolder: CustomFieldUiDataHolder, isEnabled: Boolean, isRequired: Boolean) {
        textInputFieldHelper.onFillUiPhone(dataHolder, isEnabled, isRequired)
    }

    override fun fillDataHolder(dataHolder: CustomFieldUiDataHolder) {
        textInputFieldHelper.fillDataHolderWithString(dataHolder)
    }

    /**
     * This works on a clone, so the holder passed in keeps the text as the user typed it. Only the
     * returned copy carries the formatted number.
     */
    override fun onBeforeSave(dataHolder: CustomFieldUiDataHolder): CustomFieldUiDataHolder {
        return dataHolder.clone().apply {
            serverValue = formatter.formatPhoneNumber(dataHolder.serverValue)
        }
    }

    override fun fillValidationUi(uiDataHolder: CustomFieldUiDataHolder, isRequired: Boolean): Boolean {
        return textInputFieldHelper.fillValidationUi(uiDataHolder, isRequired)
    }

    companion object {
        const val PHONE_MAX_LENGTH = 25
    }
}
