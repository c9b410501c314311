/*
 * Drives a single text input for one custom field. createUi inflates the layout and stores the
 * input layout and its edit text; one of the onFillUi* methods then sets it up for text, integer,
 * decimal or phone entry. A matching fillDataHolderWith* method writes the typed text back to the
 * data holder's serverValue. createUi must run first, because inputLayout and input are notNull
 * delegates that throw IllegalStateException if read before they are assigned.
 */
package com.mibetro.corrigonet.ui.customfields

import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.mibetro.common.ui.LayoutInflaterWrapper
import com.mibetro.common.ui.controls.NewLineAwareLengthInputFilter
import com.mibetro.common.ui.controls.TextInputEditText
import com.mibetro.common.ui.controls.TextInputLayout
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.inputfilters.DecimalInputFilter
import com.mibetro.common.ui.inputfilters.IntegerFilter
import com.mibetro.common.ui.validation.ValidationMessageBuilder
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder
import com.mibetro.enterprise.R
import kotlin.properties.Delegates

class TextInputFieldHelper(
    val uiContext: MibetroUiContext,
    val metaDataHolder: CustomFieldMetaDataHolder
) {
    var inputLayout: TextInputLayout by Delegates.notNull()
    var input: TextInputEditText by Delegates.notNull()

    fun createUi(parent: ViewGroup): View {
        val view = LayoutInflaterWrapper.getInstance(parent).inflate(R.layout.custom_field_edit_text, parent, false)
        // Both views are looked up from view.rootView rather than from the inflated view. Every
        // later method works on these two references.
        inputLayout = view.rootView.findViewById(R.id.custom_field_input_layout)
        input = view.rootView.findViewById(R.id.custom_field_input)
        return view
    }

    /**
     * Shared setup for every field kind: enabled state, a hint from the metadata's displayable
     * name, and the current server value turned into edit text by the metadata holder. Required
     * behaviour is only ever switched on here and is never reset to false.
     */
    private fun onFillUi(dataHolder: CustomFieldUiDataHolder, isEnabled: Boolean, isRequired: Boolean) {
        inputLayout.isEnabled = isEnabled
        inputLayout.hint = uiContext.getString(metaDataHolder.displayableName)
        inputLayout.setText(metaDataHolder.getUiEditValue(uiContext.mibetroContext, dataHolder.serverValue))

        if (isRequired) {
            inputLayout.isRequiredBehaviorEnabled = true
        }
    }

    fun onFillUiText(dataHolder: CustomFieldUiDataHolder, isEnabled: Boolean, isRequired: Boolean, maxLength: Int) {
        onFillUi(dataHolder, isEnabled, isRequired)
        // A maxLength of zero or less installs no filter, so the text length is unlimited.
        if (maxLength > 0) {
            inputLayout.setFilters(arrayOf<InputFilter>(NewLineAwareLengthInputFilter(maxLength)))
        }
        when {
            // Long texts are edited as a multi-line block
            maxLength > 256 -> {
                inputLayout.setSingleLine(false)
                inputLayout.setMinLines(8)
                inputLayout.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                input.gravity = Gravity.TOP or Gravity.START
            }
        }
    }

    fun onFillUiInteger(dataHolder: CustomFieldUiDataHolder, isEnabled: Boolean, isRequired: Boolean) {
        onFillUi(dataHolder, isEnabled, isRequired)
        // The filter bounds cover the whole Int range, and the signed number input type lets a
        // minus sign through.
        inputLayout.setFilters(arrayOf<InputFilter>(IntegerFilter(Integer.MIN_VALUE, Integer.MAX_VALUE)))
        inputLayout.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED)
        inputLayout.setSelectAllOnFocus(true)
    }

    fun onFillUiDecimal(
        dataHolder: CustomFieldUiDataHolder,
        isEnabled: Boolean,
        isRequired: Boolean,
        decimalInputFilter: DecimalInputFilter
    ) {
        onFillUi(dataHolder, isEnabled, isRequired)
        input.setDecimalInputFilter(decimalInputFilter)
        inputLayout.setSelectAllOnFocus(true)
    }

    fun onFillUiPhone(dataHolder: CustomFieldUiDataHolder, isEnabled: Boolean, isRequired: Boolean) {
        onFillUi(dataHolder, isEnabled, isRequired)
        // Phone numbers are capped at 25 characters, and the formatter's phone hint is shown as
        // helper text below the field.
        inputLayout.setFilters(arrayOf<InputFilter>(NewLineAwareLengthInputFilter(25)))
        inputLayout.setInputType(InputType.TYPE_CLASS_PHONE)
        inputLayout.setHelperText(uiContext.mibetroContext.formatter.getPhoneNumberHint())
    }

    fun fillDataHolderWithString(dataHolder: CustomFieldUiDataHolder) {
        dataHolder.serverValue = inputLayout.stringValue
    }

    fun fillDataHolderWithInt(dataHolder: CustomFieldUiDataHolder) {
        val value = inputLayout.stringValue
        // Empty text is stored as an empty string without being parsed. Any other text is stored
        // as the decimal string of intValue.
        dataHolder.serverValue = if (value.isNotEmpty()) inputLayout.intValue.toString() else value
    }

    fun fillDataHolderWithDecimal(dataHolder: CustomFieldUiDataHolder) {
        var value = inputLayout.stringValue
        if (value.isNotEmpty()) {
            // toPlainString avoids exponent notation, so a value such as 1E+3 is stored as "1000".
            value = inputLayout.bigDecimalValue.toPlainString()
        }
        dataHolder.serverValue = value
    }

    fun fillValidationUi(uiDataHolder: CustomFieldUiDataHolder, isRequired: Boolean): Boolean
            = when {
        // Only required fields are checked, against the data holder's isEmpty flag. A field that
        // is not required always passes.
        isRequired -> ValidationMessageBuilder.checkInputLayoutValid(inputLayout, uiContext.getStringFromResId(R.string.default_field_required_message), uiDataHolder.isEmpty)
        else -> true
    }

}
