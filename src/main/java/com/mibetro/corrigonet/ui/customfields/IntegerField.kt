/*
 * Gives an integer custom field by passing every step to one TextInputFieldHelper. Create the UI
 * first, then fill it, read it back and validate it. All of them go through the same helper
 * instance, so that order holds.
 */
package com.mibetro.corrigonet.ui.customfields

import android.view.View
import android.view.ViewGroup

import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder

class IntegerField(uiContext: MibetroUiContext, fieldMetaData: CustomFieldMetaDataHolder) : CustomField {
    private val textInputFieldHelper: TextInputFieldHelper = TextInputFieldHelper(uiContext, fieldMetaData)

    override fun createUi(parent: ViewGroup): View {
        return textInputFieldHelper.createUi(parent)
    }

    override fun onFillUi(dataHolder: CustomFieldUiDataHolder, isEnabled: Boolean, isRequired: Boolean) {
        // Unlike the decimal fields, this passes no input filter. Any restriction on the typed
        // text has to come from the helper's integer fill.
        textInputFieldHelper.onFillUiInteger(dataHolder, isEnabled, isRequired)
    }

    override fun fillDataHolder(dataHolder: CustomFieldUiDataHolder) {
        textInputFieldHelper.fillDataHolderWithInt(dataHolder)
    }

    override fun fillValidationUi(uiDataHolder: CustomFieldUiDataHolder, isRequired: Boolean): Boolean {
        return textInputFieldHelper.fillValidationUi(uiDataHolder, isRequired)
    }
}
