/*
 * Contract for one editable custom field: build its view, fill it from a CustomFieldUiDataHolder,
 * validate it, copy input back, and optionally adjust the holder before saving.
 */
package com.mibetro.corrigonet.ui.customfields

import android.view.View
import android.view.ViewGroup

interface CustomField {
    fun createUi(parent: ViewGroup): View
    fun onFillUi(dataHolder: CustomFieldUiDataHolder, isEnabled: Boolean, isRequired: Boolean)

    fun fillValidationUi(uiDataHolder: CustomFieldUiDataHolder, isRequired: Boolean): Boolean
    fun fillDataHolder(dataHolder: CustomFieldUiDataHolder)

    /**
     * By default the holder is returned unchanged.
     */
    fun onBeforeSave(dataHolder: CustomFieldUiDataHolder): CustomFieldUiDataHolder {
        return dataHolder
    }
}
