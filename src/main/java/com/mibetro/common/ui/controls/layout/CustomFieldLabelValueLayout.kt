/*
 * Shows a custom field as a label and a URL value, with a trailing icon and a separate error icon,
 * on top of the strategy-driven base layout. Construction inflates a fixed layout, wraps its views
 * in helper objects, and gives the label and value helpers to a vertical strategy by default.
 * Value and icon visibility changes arrive through the callback methods and are forwarded to
 * whichever strategy was set last. The remaining public methods each forward to a single helper
 * with no extra logic.
 */
package com.mibetro.common.ui.controls.layout

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes

import com.mibetro.common.localization.LS
import com.mibetro.common.ui.LayoutInflaterWrapper
import com.mibetro.common.ui.controls.TrimmedTextView
import com.mibetro.common.ui.controls.layout.callback.ValueVisibilityUpdateCallback
import com.mibetro.common.ui.controls.layout.helper.LayoutWithIconHelper
import com.mibetro.common.ui.controls.layout.helper.LayoutWithLabelHelper
import com.mibetro.common.ui.controls.layout.helper.UrlCustomFieldValueHelper
import com.mibetro.common.ui.controls.layout.spacing.DefaultVerticalLayoutStrategy
import com.mibetro.common.ui.controls.layout.spacing.LabelValueLayoutStrategy
import com.mibetro.enterprise.R

class CustomFieldLabelValueLayout : AbstractLayoutWithLayoutStrategy,
    LayoutWithLabel, LayoutWithIcon, ValueVisibilityUpdateCallback {

    /**
     * These fields are assigned during the base constructor's build sequence, before any public
     * method can run. Having no initialisers, they are not reset once the subclass constructor
     * continues.
     */
    private lateinit var labelHelper: LayoutWithLabelHelper
    private lateinit var valueHelper: UrlCustomFieldValueHelper
    private lateinit var iconHelper: LayoutWithIconHelper
    private lateinit var errorIconHelper: LayoutWithIconHelper
    private lateinit var _layoutStrategy: LabelValueLayoutStrategy

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun createViews(inflater: LayoutInflaterWrapper) {
        // Inflated into this view, so bindViews can find the children with findViewById.
        inflater.inflate(R.layout.component_inner_url_custom_field_layout, this, true)
    }

    override fun bindViews() {
        // The label helper is built first because the value helper needs it. The label@ run block
        // makes the label helper reachable as this@label.
        findViewById<LinearLayout>(R.id.layout_with_label_wrapper)
            .let { labelWrapper ->
                LayoutWithLabelHelper(
                    labelWrapper,
                    findViewById<TrimmedTextView>(R.id.layout_with_label_view)
                )
            }
            .also { labelHelper = it }
            .run label@{
                findViewById<ViewGroup>(R.id.url_wrapper)
                    .let {
                        // Receives the label helper (the run receiver) and this layout.
                        UrlCustomFieldValueHelper(it, this@label, this@CustomFieldLabelValueLayout)
                    }
                    .also { valueHelper = it }
            }

        // Unlike the trailing icon helper below, which gets this layout as its last argument, the
        // error icon helper gets null there.
        findViewById<View>(R.id.error_icon_wrapper)
            .let { errorIconWrapper ->
                LayoutWithIconHelper(this, errorIconWrapper, findViewById<ImageView>(R.id.error_icon_view), null)
            }
            .also { errorIconHelper = it }

        findViewById<View>(R.id.layout_with_icon_wrapper)
            .let { layoutWithIconWrapper ->
                LayoutWithIconHelper(this, layoutWithIconWrapper, findViewById<ImageView>(R.id.layout_with_icon_view), this)
            }
            .also { iconHelper = it }
    }

    override fun initViews() {
        // do nothing
    }

    /**
     * Used by the base build sequence; setLayoutStrategy can swap it later.
     */
    override fun createDefaultLayoutStrategy(): LabelValueLayoutStrategy =
        DefaultVerticalLayoutStrategy(context)

    override fun fillLayoutStrategy(layoutStrategy: LabelValueLayoutStrategy) {
        // Needs bindViews to have run first, because reading an unset lateinit throws. The icon
        // helpers are not handed to the strategy.
        layoutStrategy.labelHelper = labelHelper
        layoutStrategy.valueHelper = valueHelper
    }

    override fun setLayoutStrategyImpl(layoutStrategy: LabelValueLayoutStrategy) {
        // Stored so that the visibility callbacks below reach the most recently set strategy.
        _layoutStrategy = layoutStrategy
    }

    override fun onValueVisibilityUpdate(valueVisible: Boolean) {
        // Requires _layoutStrategy to be set, which the base build sequence does before initViews.
        _layoutStrategy.onValueVisibilityUpdate(valueVisible)
    }

    override fun onIconVisibilityUpdate(iconVisible: Boolean) {
        _layoutStrategy.onIconVisibilityUpdate(iconVisible)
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
     * The required state is handled by the value helper, not the label helper.
     */
    override fun setRequired(isRequired: Boolean) {
        valueHelper.setRequired(isRequired)
    }

    override fun setLabelTextAppearance(styleResId: Int) {
        valueHelper.setLabelTextAppearance(styleResId)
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

    override fun setLabelTruncate(maxLines: Int) {
        labelHelper.setTruncateValue(maxLines)
    }

    override fun setIconVisible(visible: Boolean) {
        iconHelper.setIconVisible(visible)
    }

    override fun setIconDrawable(@DrawableRes drawableResId: Int, @DimenRes extraSpacingEndDimenId: Int) {
        iconHelper.setIconDrawable(drawableResId, extraSpacingEndDimenId)
    }

    override fun setIconDrawable(drawable: Drawable?, @DimenRes extraSpacingEndDimenId: Int) {
        iconHelper.setIconDrawable(drawable, extraSpacingEndDimenId)
    }

    override fun setChevronIconDrawable(visible: Boolean) {
        iconHelper.setChevronIconDrawable(visible)
    }

    override fun setChevronIconDrawable(doubleChevron: Boolean, visible: Boolean) {
        iconHelper.setChevronIconDrawable(doubleChevron, visible)
    }

    override fun setCheckIconDrawable(isSelected: Boolean) {
        iconHelper.setCheckIconDrawable(isSelected)
    }

    override fun setOnClickListenerAndArrow(listener: View.OnClickListener?) {
        iconHelper.setOnClickListenerAndArrow(listener)
    }

    override fun setIconRotation(rotation: Float) {
        iconHelper.setRotation(rotation)
    }

    /**
     * Takes the raw server string. Null is passed straight through to the value helper.
     */
    fun setValue(serverValue: String?) {
        valueHelper.setValue(serverValue)
    }

    fun setValue(value: LS?) {
        valueHelper.setValue(value)
    }

    fun setValueTruncate(truncate: Boolean) {
        valueHelper.setValueTruncate(truncate)
    }

    /**
     * Two separate styles, for the URL label part and the URL value part, both applied by the
     * value helper.
     */
    fun setValueTextAppearance(urlLabelStyleResId: Int, urlValueStyleResId: Int) {
        valueHelper.setValueTextAppearance(urlLabelStyleResId, urlValueStyleResId)
    }

    /**
     * Affects only the error icon helper. The trailing icon that setIconVisible controls stays
     * unchanged.
     */
    fun setErrorIconVisible(visible: Boolean) {
        errorIconHelper.setIconVisible(visible)
    }

}
