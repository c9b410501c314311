/*
 * Gives a money custom field through TextInputFieldHelper. It works like the float field but uses
 * a money precision filter. createUi must run before the fill, read-back and validation calls,
 * because they all share one helper instance.
 */
package com.mibetro.corrigonet.ui.customfields

import android.view.View
import android.view.ViewGroup

import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.inputfilters.DecimalInputFilter
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder

class MoneyField(uiContext: MibetroUiContext, fieldMetaData: CustomFieldMetaDataHolder) : CustomField {
    /**
     * The filter is built once per field from the context's money precision rule and reused on
     * every fill.
     */
    private val decimalInputFilter: DecimalInputFilter = DecimalInputFilter.create7xMoneyCustomFieldPrecisionFilter(uiContext.mibetroContext)
    private val textInputFieldHelper: TextInputFieldHelper = TextInputFieldHelper(uiContext, fieldMetaData)

    override fun createUi(parent: ViewGroup): View {
        return textInputFieldHelper.createUi(parent)
    }

    override fun onFillUi(dataHolder: CustomFieldUiDataHolder, isEnabled: Boolean, isRequired: Boolean) {
        textInputFieldHelper.onFillUiDecimal(dataHolder, isEnabled, isRequired, decimalInputFilter)
    }

    override fun fillDataHolder(dataHolder: CustomFieldUiDataHolder) {
        // The value is stored through the same decimal path the float field uses.
        textInputFieldHelper.fillDataHolderWithDecimal(dataHolder)
    }

    override fun fillValidationUi(uiDataHolder: CustomFieldUiDataHolder, isRequired: Boolean): Boolean {
        return textInputFieldHelper.fillValidationUi(uiDataHolder, isRequired)
    }
}
