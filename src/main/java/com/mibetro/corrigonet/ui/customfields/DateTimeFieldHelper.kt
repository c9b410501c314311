/*
 * Drives one text input that holds a custom field's date or time value. createUi must run first:
 * it inflates the layout and stores the input layout that every later call uses, and the notNull
 * delegate throws if anything reads it before then. onFillUiDate and onFillUiTime share one fill
 * step and then attach a click handler that opens a persistent dialog seeded from the current
 * server string. The picked value does not come back to this helper; the listener turns it into a
 * server string and gives it to the EditCustomFieldUiContext.
 */
package com.mibetro.corrigonet.ui.customfields

import android.view.View
import android.view.ViewGroup

import com.mibetro.common.ui.LayoutInflaterWrapper
import com.mibetro.common.ui.controls.SafeClickListener
import com.mibetro.common.ui.controls.TextInputLayout
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.dialogs.datetime.PersistentDateTimeDialog
import com.mibetro.common.ui.validation.ValidationMessageBuilder
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder
import com.mibetro.enterprise.R

import kotlin.properties.Delegates

class DateTimeFieldHelper(val uiContext: MibetroUiContext, val metaDataHolder: CustomFieldMetaDataHolder) {
    /**
     * Reading this before createUi assigns it throws IllegalStateException.
     */
    private var inputLayout: TextInputLayout by Delegates.notNull<TextInputLayout>()

    fun createUi(parent: ViewGroup): View {
        return LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.custom_field_date_time, parent, false).apply {
            inputLayout = findViewById(R.id.custom_field_date_time)
        }
    }

    /**
     * The hint comes from the field's display name, and the text comes from the displayable form
     * of the stored server string.
     */
    private fun onFillUI(dataHolder: CustomFieldUiDataHolder, isEnabled: Boolean, isRequired: Boolean) {
        inputLayout.apply {
            this.setEnabled(isEnabled)
            this.setHint(uiContext.getString(metaDataHolder.displayableName))
            this.setText(uiContext.getString(metaDataHolder.getDisplayableValue(dataHolder.serverValue, false)))
            this.isRequiredBehaviorEnabled = isRequired
        }
    }

    fun onFillUiDate(dataHolder: CustomFieldUiDataHolder, isEnabled: Boolean, isRequired: Boolean) {
        onFillUI(dataHolder, isEnabled, isRequired)
        // A disabled field gets null here instead of a listener, so no dialog handler is attached.
        inputLayout.applyDateBehavior(if (!isEnabled) null else object : SafeClickListener() {
            override fun handle() {
                // The server value is read when the user taps, not when the fill runs, so the
                // dialog starts from the holder's value at that moment.
                uiContext.showDialog(PersistentDateTimeDialog.createDateDialog(CfTools.getEditDateValueFromServerString(dataHolder.serverValue), false, OnDateSetListener()))
            }
        })
    }

    fun onFillUiTime(dataHolder: CustomFieldUiDataHolder, isEnabled: Boolean, isRequired: Boolean) {
        onFillUI(dataHolder, isEnabled, isRequired)
        inputLayout.applyTimeBehavior(if (!isEnabled) null else object : SafeClickListener() {
            override fun handle() {
                uiContext.showDialog(PersistentDateTimeDialog.createTimeDialog(CfTools.getEditTimeValueFromServerString(dataHolder.serverValue), false, OnTimeSetListener()))
            }
        })
    }

    /**
     * Only required fields are checked, and only for emptiness; an optional field always reports
     * valid.
     */
    fun fillValidationUi(uiDataHolder: CustomFieldUiDataHolder, isRequired: Boolean): Boolean {
        if (isRequired) {
            return ValidationMessageBuilder.checkInputLayoutValid(
                    inputLayout,
                    uiContext.getStringFromResId(2131821305),
                    uiDataHolder.isEmpty
            )
        }
        return true
    }

    /**
     * This is a nested class, so it holds no reference to the helper; the dialog passes in the
     * handler that receives the new value.
     */
    class OnDateSetListener : PersistentDateTimeDialog.DateSetListener<EditCustomFieldUiContext> {
        override fun onDateSet(dialogHandler: EditCustomFieldUiContext, date: Long) {
            dialogHandler.updateCustomFieldValue(CfTools.getServerStringForDate(date))
        }
    }

    /**
     * This reuses the date listener interface, but the picked Long is converted with the
     * time-specific server format.
     */
    class OnTimeSetListener : PersistentDateTimeDialog.DateSetListener<EditCustomFieldUiContext> {
        override fun onDateSet(dialogHandler: EditCustomFieldUiContext, time: Long) {
            dialogHandler.updateCustomFieldValue(CfTools.getServerStringForTime(time))
        }
    }
}
