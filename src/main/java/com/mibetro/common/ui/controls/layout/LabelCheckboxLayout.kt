/*
 * Combines a label and a checkbox, inflated from one layout resource, into a ConstraintLayout that
 * implements both LayoutWithLabel and LayoutWithCheckbox. Label calls go to a
 * LayoutWithLabelHelper and checkbox calls go to a LayoutWithCheckboxHelper; both helpers are
 * created lazily around the inflated child views. A LabelValueLayoutStrategy receives both helpers
 * and handles checkbox visibility updates. Every constructor runs the same order: inflate, install
 * the default horizontal strategy, then show the checkbox. This way the views exist before the
 * helpers are built, and the strategy exists before any visibility update reaches it.
 */
package com.mibetro.common.ui.controls.layout

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.LinearLayout

import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.mibetro.common.localization.LS
import com.mibetro.common.ui.LayoutInflaterWrapper
import com.mibetro.common.ui.controls.CheckBox
import com.mibetro.common.ui.controls.TrimmedTextView
import com.mibetro.common.ui.controls.layout.helper.LayoutWithCheckboxHelper
import com.mibetro.common.ui.controls.layout.helper.LayoutWithLabelHelper
import com.mibetro.common.ui.controls.layout.spacing.DefaultHorizontalLayoutStrategy
import com.mibetro.common.ui.controls.layout.spacing.LabelValueLayoutStrategy
import com.mibetro.enterprise.R

class LabelCheckboxLayout : ConstraintLayout, LayoutWithLabel, LayoutWithCheckbox {
    /**
     * Resolved on first access through findViewById, so it depends on the inflate call having
     * already run; lazy keeps whatever is found.
     */
    internal val labelWrapperView by lazy { findViewById<LinearLayout>(R.id.layout_with_label_wrapper) }
    internal val labelView by lazy { findViewById<TrimmedTextView>(R.id.layout_with_label_view) }
    internal val checkBox by lazy { findViewById<CheckBox>(R.id.layout_with_checkbox_view) }

    /**
     * Created when fillLayoutStrategy first reads it, which in every constructor happens after
     * inflation.
     */
    private val labelHelper by lazy { LayoutWithLabelHelper(labelWrapperView, labelView) }
    private val checkBoxHelper by lazy { LayoutWithCheckboxHelper(checkBox, this) }
    /**
     * Null until setLayoutStrategy runs. onCheckboxVisibilityUpdate dereferences it with !!, so it
     * must be set before any visibility callback arrives.
     */
    private var layoutStrategy: LabelValueLayoutStrategy? = null

    constructor(context: Context) : super(context) {
        LayoutInflaterWrapper.getInstance(this)
            .inflate(R.layout.component_inner_label_checkbox_layout, this, true)
        // Must come before setCheckboxVisible below, because onCheckboxVisibilityUpdate throws
        // while the strategy is still null.
        setLayoutStrategy(DefaultHorizontalLayoutStrategy(context))
        setCheckboxVisible(true)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        LayoutInflaterWrapper.getInstance(this)
            .inflate(R.layout.component_inner_label_checkbox_layout, this, true)
        setLayoutStrategy(DefaultHorizontalLayoutStrategy(context))
        setCheckboxVisible(true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflaterWrapper.getInstance(this)
            .inflate(R.layout.component_inner_label_checkbox_layout, this, true)
        setLayoutStrategy(DefaultHorizontalLayoutStrategy(context))
        setCheckboxVisible(true)
    }

    /**
     * Gives the strategy its helpers, stores it, and calls init last, so init runs with its
     * helpers and flag already filled in.
     */
    private fun setLayoutStrategy(layoutStrategy: LabelValueLayoutStrategy) {
        fillLayoutStrategy(layoutStrategy)
        this.layoutStrategy = layoutStrategy
        layoutStrategy.init()
    }

    private fun fillLayoutStrategy(layoutStrategy: LabelValueLayoutStrategy) {
        layoutStrategy.labelHelper = labelHelper
        layoutStrategy.checkboxHelper = checkBoxHelper
        // Always true for this layout, whichever strategy is passed in.
        layoutStrategy.checkboxReversed = true
    }

    /**
     * Forwards the update to the installed strategy. It throws NullPointerException if it is
     * called before the constructor has run setLayoutStrategy.
     */
    override fun onCheckboxVisibilityUpdate(checkboxVisible: Boolean) {
        layoutStrategy!!.onCheckboxVisibilityUpdate(checkboxVisible)
    }

    override fun setLabel(label: CharSequence) {
        labelHelper.setText(label)
    }

    override fun setLabel(label: String) {
        labelHelper.setText(label)
    }

    override fun setLabel(labelResId: Int) {
        labelHelper.setText(labelResId)
    }

    override fun setLabel(label: LS) {
        labelHelper.setText(label)
    }

    override fun setLabelStaticPart(part: CharSequence) {
        labelHelper.setTextStaticPart(part)
    }

    override fun setLabelStaticPart(part: String) {
        labelHelper.setTextStaticPart(part)
    }

    override fun setLabelStaticPart(part: LS) {
        labelHelper.setTextStaticPart(part)
    }

    /**
     * Passes the flag to the label helper, which decides how a required label is shown.
     */
    override fun setRequired(isRequired: Boolean) {
        labelHelper.setIsRequired(isRequired)
    }

    override fun setLabelTextAppearance(@StyleRes styleResId: Int) {
        labelHelper.setTextAppearance(styleResId)
    }

    override fun setLabelStartDrawable(@DrawableRes drawableResId: Int) {
        labelHelper.setStartDrawable(drawableResId)
    }

    override fun setLabelStartDrawable(drawable: Drawable) {
        labelHelper.setStartDrawable(drawable)
    }

    override fun setLabelEndDrawable(@DrawableRes drawableResId: Int) {
        labelHelper.setEndDrawable(drawableResId)
    }

    override fun setLabelEndDrawable(drawable: Drawable) {
        labelHelper.setEndDrawable(drawable)
    }

    override fun setLabelDrawablePadding(padding: Int) {
        labelHelper.setDrawablePadding(padding)
    }

    override fun setLabelTruncate(truncate: Boolean) {
        labelHelper.setTruncateValue(truncate)
    }

    /**
     * Integer overload: passes a line count instead of the on/off flag that the Boolean overload
     * above takes.
     */
    override fun setLabelTruncate(maxLines: Int) {
        labelHelper.setTruncateValue(maxLines)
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
     * Passes its argument unchanged to labelHelper.setMarginEnd. It is a plain public method, not
     * an override of a LayoutWithLabel member.
     */
    fun setLabelMarginEnd(marginStart: Int) {
        labelHelper.setMarginEnd(marginStart)
    }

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
