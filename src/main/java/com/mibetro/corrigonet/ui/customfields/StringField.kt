/*
 * Implements a single-line or multi-line text custom field by forwarding createUi, onFillUi,
 * fillDataHolder and fillValidationUi to a TextInputFieldHelper built from the same context and
 * metadata. onBeforeSave goes to the interface default instead. Only onFillUi adds anything of its
 * own, passing maxLength to the helper.
 */
package com.mibetro.corrigonet.ui.customfields

import android.view.View
import android.view.ViewGroup

import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder

/**
 * Represents Custom Field data entry controls group
 */
class StringField(uiContext: MibetroUiContext, fieldMetaData: CustomFieldMetaDataHolder, private val maxLength: Int) : CustomField {
    private val textInputFieldHelper = TextInputFieldHelper(uiContext, fieldMetaData)

    override fun onBeforeSave(holder: CustomFieldUiDataHolder) = super.onBeforeSave(holder)

    override fun createUi(parent: ViewGroup): View = textInputFieldHelper.createUi(parent)

    override fun onFillUi(dataHolder: CustomFieldUiDataHolder, isEnabled: Boolean, isRequired: Boolean) = textInputFieldHelper.onFillUiText(dataHolder, isEnabled, isRequired, maxLength)

    override fun fillDataHolder(dataHolder: CustomFieldUiDataHolder) = textInputFieldHelper.fillDataHolderWithString(dataHolder)

    override fun fillValidationUi(uiDataHolder: CustomFieldUiDataHolder, isRequired: Boolean) = textInputFieldHelper.fillValidationUi(uiDataHolder, isRequired)

    companion object {
        const val BIG_MULTI_LINE_MIN_LINES = 8
    }
}
