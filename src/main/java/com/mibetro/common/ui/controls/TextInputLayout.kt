/*
 * Extends the Material text input layout with a read-only picker mode and a "required" helper
 * text, and forwards most text settings to the inner edit text. The helper text the caller sets is
 * kept in definedHelperText, so updateRequiredHelperText can show the required-field string and
 * later put the caller's text back. The typed value getters cast the inner edit text to
 * TextInputEditText, so the layout must wrap that class, and an edit text must be attached before
 * any member that touches it runs.
 */
package com.mibetro.common.ui.controls

import android.content.Context
import android.content.res.ColorStateList
import android.text.InputFilter
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.mibetro.common.Tools
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.utils.tools.StringTools
import com.mibetro.enterprise.R
import java.math.BigDecimal

class TextInputLayout : com.google.android.material.textfield.TextInputLayout {
    private var definedHelperText: CharSequence? = null
    var isReadOnlyBehaviorEnabled: Boolean = false
        set (enabled) {
            field = enabled

            // In read-only mode the edit text stays clickable but cannot take focus or show a
            // cursor, so taps reach the click listeners instead of opening text entry.
            isClickable = enabled
            notNullEditText.isClickable = enabled
            notNullEditText.isFocusable = !enabled
            notNullEditText.isFocusableInTouchMode = !enabled
            notNullEditText.isCursorVisible = !enabled
        }
    var isRequiredBehaviorEnabled: Boolean = false
        set (enabled) {
            field = enabled

            // This goes through the overridden setOnFocusChangeListener, so the listener is
            // installed on the edit text; turning the flag off sets it to null, which removes any
            // focus listener set there.
            onFocusChangeListener = if (enabled) OnFocusChangeListener { v, hasFocus ->
                updateRequiredHelperText(hasFocus)
            } else null

            // Refreshes the helper at once so it matches the current focus and text.
            updateRequiredHelperText(hasFocus())
        }

    val mibetroUiContext: MibetroUiContext
        get() = Tools.getMibetroUiContext(context)

    val stringValue: String
        get() = (notNullEditText as TextInputEditText).stringValue

    val bigDecimalValue: BigDecimal
        get() = (notNullEditText as TextInputEditText).bigDecimalValue

    val intValue: Int
        get() = (notNullEditText as TextInputEditText).intValue

    private val notNullEditText: EditText
        get() = checkNotNull(editText)

    constructor (context: Context) : super(context) {
        initialize()
    }

    constructor (context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize()
    }

    constructor (context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize()
    }

    private fun initialize () {
        // Captures any helper text from XML attributes before the required logic can replace it.
        definedHelperText = helperText
    }

    override fun setHelperText (helperText: CharSequence?) {
        super.setHelperText(helperText)
        definedHelperText = helperText
    }

    override fun setHint (@StringRes id: Int) {
        // Resolves the string through MibetroUiContext rather than the platform resources.
        hint = mibetroUiContext.getStringFromResId(id)
    }

    fun setText (text: String?) {
        notNullEditText.setText(text)
        // Text set here is checked again; otherwise the helper is re-evaluated only when focus
        // changes or the flag is set.
        updateRequiredHelperText(hasFocus())
    }

    fun setInputType(type: Int) {
        notNullEditText.inputType = type
    }

    fun setFilters (filters: Array<InputFilter>) {
        notNullEditText.filters = filters
    }

    override fun setOnFocusChangeListener (l: View.OnFocusChangeListener?) {
        notNullEditText.onFocusChangeListener = l
    }

    /**
     * Returns the integer value of this text box.
     *
     * @param defaultValue fallback value passed to the underlying text box.
     * @return integer value of the text box.
     */
    fun getIntValue (defaultValue: Int): Int {
        return (notNullEditText as TextInputEditText).getIntValue(defaultValue)
    }

    /**
     * Restricts input to accept only [maxLength] symbols.
     * @param maxLength maximum number of symbols to input in this text box.
     */
    fun setMaxLengthFilter (maxLength: Int) {
        (notNullEditText as TextInputEditText).setMaxLengthFilter(maxLength)
    }

    private fun updateRequiredHelperText (hasFocus: Boolean) {
        // Calls the superclass setter directly so definedHelperText is not overwritten. With
        // required on, a focused field or an empty unfocused field shows the required string,
        // while an unfocused field with text shows the caller's helper.
        super.setHelperText(
            if (isRequiredBehaviorEnabled && (hasFocus || StringTools.isEmpty(notNullEditText.text))) {
                mibetroUiContext.getStringFromResId(R.string.ON_REQUIRED_FIELD)
            } else {
                definedHelperText
            }
        )
    }

    fun setSelectAllOnFocus (selectAllOnFocus: Boolean) {
        notNullEditText.setSelectAllOnFocus(selectAllOnFocus)
    }

    fun setSingleLine(singleLine: Boolean) {
        notNullEditText.setSingleLine(singleLine)
    }

    fun setMinLines(minLines: Int) {
        notNullEditText.setMinLines(minLines)
    }

    private fun applyReadOnlyBehavior (@DrawableRes iconResId: Int, clickListener: OnClickListener?) {
        isReadOnlyBehaviorEnabled = true

        // A null listener removes the end icon and its tint; a non-null one shows the given icon
        // tinted blue.
        if (clickListener == null) {
            endIconMode = END_ICON_NONE
            endIconDrawable = null
            setEndIconTintList(null)
        } else {
            endIconMode = END_ICON_CUSTOM
            endIconDrawable = ContextCompat.getDrawable(context, iconResId)
            setEndIconTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.activeBlue)))
        }

        // The same listener goes on the end icon, the layout and the edit text, so a tap on any of
        // them triggers it.
        setEndIconOnClickListener(clickListener)
        setOnClickListener(clickListener)
        notNullEditText.setOnClickListener(clickListener)
    }

    fun applyDateBehavior(clickListener: View.OnClickListener?) {
        applyReadOnlyBehavior(R.drawable.svg_ic_action_calendar, clickListener)
    }

    fun applyDateBehavior (f: () -> Unit) {
        applyDateBehavior(object : SafeClickListener() {
            override fun handle () {
                f()
            }
        })
    }

    fun applyTimeBehavior(clickListener: View.OnClickListener?) {
        applyReadOnlyBehavior(R.drawable.svg_ic_action_time, clickListener)
    }
}
