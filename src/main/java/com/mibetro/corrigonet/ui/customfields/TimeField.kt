/*
 * Time custom field that hands UI creation, filling and validation to a DateTimeFieldHelper built
 * from the same context and metadata. Filling uses the helper's time variant, and fillDataHolder
 * leaves the data holder untouched.
 */
package com.mibetro.corrigonet.ui.customfields

import android.view.View
import android.view.ViewGroup
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder

class TimeField(uiContext: MibetroUiContext, metaDataHolder: CustomFieldMetaDataHolder) : CustomField {

    private val dateTimeFieldHelper = DateTimeFieldHelper(uiContext, metaDataHolder)

    override fun createUi(parent: ViewGroup): View = dateTimeFieldHelper.createUi(parent)

    override fun onFillUi(dataHolder: CustomFieldUiDataHolder, isEnabled: Boolean, isRequired: Boolean) {
        dateTimeFieldHelper.onFillUiTime(dataHolder, isEnabled, isRequired)
    }

    override fun fillDataHolder(dataHolder: CustomFieldUiDataHolder) {
        // Nothing to do
    }

    override fun fillValidationUi(uiDataHolder: CustomFieldUiDataHolder, isRequired: Boolean): Boolean
            = dateTimeFieldHelper.fillValidationUi(uiDataHolder, isRequired)
}
