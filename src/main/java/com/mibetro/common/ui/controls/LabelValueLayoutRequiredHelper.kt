package com.mibetro.common.ui.controls

import android.content.Context
import androidx.annotation.StringRes
import com.mibetro.common.localization.LS
import com.mibetro.enterprise.R

/**
 * Handles the "required" logic of a label-value layout and reports the resulting
 * value and text appearances through [ValueUpdateCallback].
 */
class LabelValueLayoutRequiredHelper(private val context: Context, private val valueUpdateCallback: ValueUpdateCallback) {
    /**
     * Renames the Java getter to isRequired() instead of getRequired().
     */
    @get:JvmName("isRequired")
    var required: Boolean = false
        /**
         * Reruns every update because the required flag changes both the shown value and its
         * style.
         */
        set (required) {
            field = required
            updateValue()
            updateLabelTextAppearance()
            updateValueTextAppearance()
        }
    private var labelTextAppearance: Int = 0
    private var valueTextAppearance: Int = 0
    private var value: CharSequence? = null

    fun setLabelTextAppearance (styleResId: Int) {
        labelTextAppearance = styleResId
        updateLabelTextAppearance()
    }

    fun setValueTextAppearance (styleResId: Int) {
        valueTextAppearance = styleResId
        updateValueTextAppearance()
    }

    fun setValue (value: String?) {
        // The cast selects the CharSequence overload; without it this call would resolve to itself
        // and recurse forever.
        setValue(value as CharSequence?)
    }

    fun setValue (value: LS?) {
        // A null LS passes null on, which is then stored as an empty string.
        setValue(value?.toString(context))
    }

    fun setValue (value: CharSequence?) {
        // Null is stored as "", so after any setValue the value is never null; the empty checks
        // below treat both alike.
        this.value = value ?: ""
        updateValue()
        updateLabelTextAppearance()
        updateValueTextAppearance()
    }

    fun setValue (@StringRes value: Int) {
        setValue(LS.fromResId(value))
    }

    private fun updateValue () {
        // The placeholder is only sent to the callback; the stored value stays empty, so later
        // updates still see it as missing.
        if (required && (value == null || value?.isEmpty() == true)) {
            valueUpdateCallback.onValueUpdate(REQUIRED_FIELD_VALUE.toString(context), true)
        }
        else {
            valueUpdateCallback.onValueUpdate(value, false)
        }
    }

    private fun updateValueTextAppearance () {
        valueUpdateCallback.onValueTextAppearanceUpdate(
            // Handle required field
            if (required && (value == null || value?.isEmpty() == true)) {
                REQUIRED_FIELD_VALUE_TEXT_APPEARANCE
            }
            // Handle label-value mode
            else {
                // Zero means no style was set, so the default value style is used.
                if (valueTextAppearance != 0) {
                    valueTextAppearance
                }
                // Use value style
                else {
                    LABEL_VALUE_FIELD_VALUE_TEXT_APPEARANCE
                }
            }
        )
    }

    private fun updateLabelTextAppearance () {
        val labelTextAppearance =
            // Handle label-only mode
            // Use secondary label style
            if (value == null || value?.isEmpty() == true) {
                LABEL_ONLY_FIELD_LABEL_TEXT_APPEARANCE
            }
            // Handle label-value mode
            else {
                if (this.labelTextAppearance != 0) {
                    this.labelTextAppearance
                }
                // Use label style
                else {
                    LABEL_VALUE_FIELD_LABEL_TEXT_APPEARANCE
                }
            }

        valueUpdateCallback.onLabelTextAppearanceUpdate(labelTextAppearance)
    }

    /**
     * Receives the computed text and styles; the flag is true only when the required placeholder
     * is shown.
     */
    interface ValueUpdateCallback {
        fun onValueUpdate (value: CharSequence?, isRequiredLabel: Boolean)
        fun onValueTextAppearanceUpdate (valueTextAppearance: Int)
        fun onLabelTextAppearanceUpdate (labelTextAppearance: Int)
    }

    companion object {
        // Label style if view is in "label only" mode
        private val LABEL_ONLY_FIELD_LABEL_TEXT_APPEARANCE = R.style.TextAppearance_Default_SecondaryLabel
        // Use label style if view is in "label-value" mode and no other styles are specified
        private val LABEL_VALUE_FIELD_LABEL_TEXT_APPEARANCE = R.style.TextAppearance_Label_Default
        // Use value style if view is in "label-value" mode and no other styles are specified
        private val LABEL_VALUE_FIELD_VALUE_TEXT_APPEARANCE = R.style.TextAppearance_Default
        // Used as a value of "required" field if it is empty
        private val REQUIRED_FIELD_VALUE = LS.fromResId(R.string.ON_REQUIRED_FIELD)
        // Used as a value style of "required" field if it is empty
        private val REQUIRED_FIELD_VALUE_TEXT_APPEARANCE = R.style.TextAppearance_Footnote_AttentionRed
    }
}
