/*
 * Shows a custom field's URL value as a read-only label and value row, with editing on a separate
 * screen opened by tapping the row. createUi must run before onFillUi or fillValidationUi, because
 * both use the layout reference it stores. fillDataHolder writes nothing back, so the value
 * changes only through that edit screen.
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

class UrlField(
    private val uiContext: MibetroUiContext,
    private val metaDataHolder: CustomFieldMetaDataHolder
) : CustomField {

    /**
     * Delegates.notNull throws if this is read before createUi assigns it.
     */
    private var field by Delegates.notNull<CustomFieldLabelValueLayout>()

    override fun createUi(parent: ViewGroup): View {
        val view: View = LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.custom_field_label_value, parent, false)
        // The view is inflated without attaching to parent, so rootView is the inflated view
        // itself and the lookup searches only this layout.
        field = view.rootView.findViewById(R.id.custom_field_label_value)
        return view
    }

    override fun onFillUi(dataHolder: CustomFieldUiDataHolder, isEnabled: Boolean, isRequired: Boolean) {
        field.run {
            setLabel(metaDataHolder.displayableName)
            setValue(dataHolder.serverValue)
            setValueTruncate(true)
            setValueTextAppearance(R.style.TextAppearance_Default, R.style.TextAppearance_Footnote_SecondaryLabel)
            setRequired(isRequired)
            // The disabled branch clears the listener and arrow, so a listener set by an earlier
            // fill does not stay active.
            if (isEnabled) {
                setOnClickListenerAndArrow(object : SafeClickListener() {
                    override fun handle() {
                        // Each tap builds a new handler and reads serverValue from the captured
                        // holder at tap time.
                        InMemoryCustomFieldUpdateHandler(metaDataHolder).showAddOrEditScreen(
                            uiContext,
                            dataHolder.serverValue
                        )
                    }
                })
            } else {
                setOnClickListenerAndArrow(null)
            }
        }
    }

    override fun fillValidationUi(uiDataHolder: CustomFieldUiDataHolder, isRequired: Boolean): Boolean {
        var isValid = true
        if (isRequired) {
            // Only a required field can fail: an empty required value returns false and shows the
            // error icon. An optional field always returns true and leaves the icon as it was.
            isValid = !uiDataHolder.isEmpty // (if isEmpty then isValid == false)
            field.setErrorIconVisible(!isValid)
        }
        return isValid
    }

    override fun fillDataHolder(dataHolder: CustomFieldUiDataHolder) {}

    override fun onBeforeSave(holder: CustomFieldUiDataHolder): CustomFieldUiDataHolder {
        return super.onBeforeSave(holder)
    }

}
