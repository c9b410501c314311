/*
 * Displays a pick-list custom field as a label and value row whose value is edited on a separate
 * screen rather than in place. createUi must run before onFillUi and fillValidationUi. Both use
 * the view it captures in a notNull delegate, which throws if read earlier. onFillUi formats the
 * server value through the metadata, and when the field is enabled it wires a click that opens the
 * edit screen.
 */
package com.mibetro.corrigonet.ui.customfields

import android.view.View
import android.view.ViewGroup

import com.mibetro.common.ui.LayoutInflaterWrapper
import com.mibetro.common.ui.controls.SafeClickListener
import com.mibetro.common.ui.controls.layout.CustomFieldLabelValueLayout
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.corrigonet.ui.wo.procedure.InMemoryCustomFieldUpdateHandler
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder
import com.mibetro.enterprise.R

import kotlin.properties.Delegates

class PickListField(private val uiContext: MibetroUiContext, private val metaDataHolder: CustomFieldMetaDataHolder) : CustomField {
    /**
     * Set only by createUi. Reading it before then throws IllegalStateException.
     */
    private var field: CustomFieldLabelValueLayout by Delegates.notNull()

    override fun onBeforeSave(holder: CustomFieldUiDataHolder) = super.onBeforeSave(holder)

    override fun createUi(parent: ViewGroup): View {
        val root = LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.custom_field_label_value, parent, false)
        field = root.rootView.findViewById(R.id.custom_field_label_value) as CustomFieldLabelValueLayout
        return root
    }

    override fun onFillUi(dataHolder: CustomFieldUiDataHolder, isEnabled: Boolean, isRequired: Boolean) {
        field.apply {
            setLabel(metaDataHolder.displayableName)
            setValue(metaDataHolder.getDisplayableValue(dataHolder.serverValue, false))
            setRequired(isRequired)

            if (isEnabled) {
                setOnClickListenerAndArrow(object : SafeClickListener() {
                    override fun handle() {
                        // dataHolder.serverValue is read when the click happens, so the edit
                        // screen starts from the holder's value at that moment.
                        InMemoryCustomFieldUpdateHandler(metaDataHolder).showAddOrEditScreen(uiContext, dataHolder.serverValue)
                    }

                })
            } else {
                setOnClickListenerAndArrow(null)
            }
        }

    }

    /**
     * Only a required field can fail. An empty holder shows the error icon and returns false,
     * while an optional field always passes without touching the icon.
     */
    override fun fillValidationUi(uiDataHolder: CustomFieldUiDataHolder, isRequired: Boolean): Boolean {
        if (isRequired) {
            val valid = !uiDataHolder.isEmpty
            field.setErrorIconVisible(!valid)
            return valid
        } else {
            return true
        }
    }

    override fun fillDataHolder(dataHolder: CustomFieldUiDataHolder) {
        // The value is not edited in place, so there is nothing to collect
    }

}
