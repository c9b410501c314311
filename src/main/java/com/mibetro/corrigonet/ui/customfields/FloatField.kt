/*
 * Gives a floating-point custom field by passing every step to TextInputFieldHelper. It adds only
 * a decimal input filter built from the context. createUi must run on the helper before onFillUi,
 * fillDataHolder or fillValidationUi, because all three use the same helper instance.
 */
package com.mibetro.corrigonet.ui.customfields

import android.view.View
import android.view.ViewGroup

import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.inputfilters.DecimalInputFilter
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder

class FloatField(uiContext: MibetroUiContext, fieldMetaData: CustomFieldMetaDataHolder) : CustomField {
    /**
     * Built once per field and reused on every fill. The float precision rule comes from the
     * mibetroContext filter factory.
     */
    private val decimalInputFilter: DecimalInputFilter = DecimalInputFilter.create7xFloatCustomFieldPrecisionFilter(uiContext.mibetroContext)
    private val textInputFieldHelper: TextInputFieldHelper = TextInputFieldHelper(uiContext, fieldMetaData)

    override fun createUi(parent: ViewGroup): View {
        return textInputFieldHelper.createUi(parent)
    }

    override fun onFillUi(dataHolder: CustomFieldUiDataHolder, isEnabled: Boolean, isRequired: Boolean) {
        // The same filter instance is reapplied on every fill.
        textInputFieldHelper.onFillUiDecimal(dataHolder, isEnabled, isRequired, decimalInputFilter)
    }

    override fun fillDataHolder(dataHolder: CustomFieldUiDataHolder) {
        // The entered text is read back as a decimal, with no float-specific step here.
        textInputFieldHelper.fillDataHolderWithDecimal(dataHolder)
    }

    override fun fillValidationUi(uiDataHolder: CustomFieldUiDataHolder, isRequired: Boolean): Boolean {
        return textInputFieldHelper.fillValidationUi(uiDataHolder, isRequired)
    }
}
