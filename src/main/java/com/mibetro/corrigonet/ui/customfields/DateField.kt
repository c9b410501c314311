/*
 * Edits a date-typed custom field by passing each step to a DateTimeFieldHelper built from the
 * same context and metadata. For filling, it uses the helper's date variant.
 */
package com.mibetro.corrigonet.ui.customfields

import android.view.View
import android.view.ViewGroup
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder

class DateField(uiContext: MibetroUiContext, metaDataHolder: CustomFieldMetaDataHolder) : CustomField {
    private val dateTimeFieldHelper: DateTimeFieldHelper

    init {
        dateTimeFieldHelper = DateTimeFieldHelper(uiContext, metaDataHolder)
    }

    override fun createUi(parent: ViewGroup): View {
        return dateTimeFieldHelper.createUi(parent)
    }

    override fun onFillUi(dataHolder: CustomFieldUiDataHolder, isEnabled: Boolean, isRequired: Boolean) {
        dateTimeFieldHelper.onFillUiDate(dataHolder, isEnabled, isRequired)
    }

    override fun fillValidationUi(uiDataHolder: CustomFieldUiDataHolder, isRequired: Boolean): Boolean {
        return dateTimeFieldHelper.fillValidationUi(uiDataHolder, isRequired)
    }

    /**
     * The holder is left unchanged at this step, and no input is copied back from the view.
     */
    override fun fillDataHolder(dataHolder: CustomFieldUiDataHolder) {
        // nothing to do
    }
}
