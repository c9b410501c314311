/*
 * Wraps a container view group and a checkbox, both inflated from one layout resource, in a
 * ConstraintLayout. It exposes the LayoutWithCheckbox operations by forwarding each one to a
 * single LayoutWithCheckboxHelper. The child views and the helper are resolved lazily, so every
 * constructor inflates the layout first. Only then does it call setCheckboxVisible(true), which is
 * the first use of the helper and so of the checkbox lookup.
 */
package com.mibetro.common.ui.controls.layout

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.constraintlayout.widget.ConstraintLayout

import com.mibetro.common.ui.LayoutInflaterWrapper
import com.mibetro.common.ui.controls.CheckBox
import com.mibetro.common.ui.controls.layout.helper.LayoutWithCheckboxHelper
import com.mibetro.enterprise.R

/**
 * Layout with container for some view and checkbox
 *
 */
class HorizontalCheckboxContainerLayout : ConstraintLayout, LayoutWithCheckbox {
    /**
     * Looked up on first access. If it were read before a constructor's inflate call, findViewById
     * would find nothing, and lazy would keep that result.
     */
    internal val checkBox by lazy { findViewById<CheckBox>(R.id.layout_with_checkbox_view) }
    /**
     * Public, so code outside this class can reach the inflated container group.
     */
    val containerView by lazy { findViewById<ViewGroup>(R.id.layout_with_container_view) }

    /**
     * Built on first use from the inflated checkbox and this layout itself.
     */
    private val checkBoxHelper by lazy { LayoutWithCheckboxHelper(checkBox, this) }

    constructor(context: Context) : super(context) {
        LayoutInflaterWrapper.getInstance(this)
            .inflate(R.layout.component_inner_horizontal_checkbox_container_layout, this, true)
        // Shows the checkbox by default. This call also forces the lazy helper and checkbox
        // lookup, which is why it comes after inflation.
        setCheckboxVisible(true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflaterWrapper.getInstance(this)
            .inflate(R.layout.component_inner_horizontal_checkbox_container_layout, this, true)
        setCheckboxVisible(true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflaterWrapper.getInstance(this)
            .inflate(R.layout.component_inner_horizontal_checkbox_container_layout, this, true)
        setCheckboxVisible(true)
    }

    override fun isChecked(): Boolean {
        return checkBoxHelper.isChecked()
    }

    override fun setChecked(checked: Boolean) {
        checkBoxHelper.setChecked(checked)
    }

    override fun addOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        checkBoxHelper.addOnCheckedChangeListener(listener)
    }

    override fun removeOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        checkBoxHelper.removeOnCheckedChangeListener(listener)
    }

    override fun setCheckboxTag(tag: Any) {
        checkBoxHelper.setCheckboxTag(tag)
    }

    override fun setCheckboxVisible(visible: Boolean) {
        checkBoxHelper.setCheckboxVisible(visible)
    }

    /**
     * Empty: this layout makes no changes of its own when the checkbox visibility is reported.
     */
    override fun onCheckboxVisibilityUpdate(checkboxVisible: Boolean) {}

    override fun setCheckboxEnabled(enabled: Boolean) {
        checkBoxHelper.setCheckboxEnabled(enabled)
    }

    override fun setCheckboxFocusable(focusable: Boolean) {
        checkBoxHelper.setCheckboxFocusable(focusable)
    }

    override fun setCheckboxClickable(clickable: Boolean) {
        checkBoxHelper.setCheckboxClickable(clickable)
    }
}
