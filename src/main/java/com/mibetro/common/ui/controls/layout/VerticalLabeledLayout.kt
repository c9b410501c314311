/*
 * Inflates a fixed layout into itself and exposes setters for a trailing icon, a label, a value, a
 * warning icon and a leading icon, each forwarded to a helper object. Child views and helpers are
 * all lazy, so no lookup runs until a setter is first called, which is after init has inflated the
 * layout. Every label text and style setter writes to two label views at once, a normal label and
 * an empty label, so both always carry the same text. The value setters then choose between them
 * by showing the empty label or the data container, never both.
 */
package com.mibetro.common.ui.controls.layout

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.mibetro.common.localization.LS
import com.mibetro.common.ui.controls.TrimmedTextView
import com.mibetro.common.ui.controls.layout.helper.LayoutWithFrontIconHelper
import com.mibetro.common.ui.controls.layout.helper.LayoutWithIconHelper
import com.mibetro.common.ui.controls.layout.helper.LayoutWithLabelHelper
import com.mibetro.common.ui.controls.layout.helper.LayoutWithValueHelper
import com.mibetro.common.ui.controls.layout.helper.LayoutWithWarningHelper
import com.mibetro.enterprise.R

class VerticalLabeledLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
        LayoutWithIcon, LayoutWithLabel, LayoutWithValue, LayoutWithWarning, LayoutWithFrontIcon {

    /**
     * Lazy so the wrapper and label are looked up only after init has inflated the layout.
     */
    private val labelHelper: LayoutWithLabelHelper by lazy {
        LayoutWithLabelHelper(labelWrapper, label)
    }

    /**
     * Kept in step with labelHelper by the text, required, appearance and drawable setters;
     * drawable padding and truncation reach only labelHelper.
     */
    private val emptyLabelHelper: LayoutWithLabelHelper by lazy {
        LayoutWithLabelHelper(emptyLabelWrapper, emptyLabel)
    }

    private val iconHelper: LayoutWithIconHelper by lazy {
        // The same ImageView is passed in both view positions and this view in both layout
        // positions.
        LayoutWithIconHelper(this, chevronIcon, chevronIcon, this)
    }

    private val valueHelper: LayoutWithValueHelper by lazy {
        LayoutWithValueHelper(valueWrapper, value, this)
    }

    private val warningHelper: LayoutWithWarningHelper by lazy {
        LayoutWithWarningHelper(warningIcon)
    }

    private val frontIconHelper: LayoutWithFrontIconHelper by lazy {
        LayoutWithFrontIconHelper(frontIcon)
    }

    /**
     * Each lookup casts the result, so it throws on first use if the id is absent from the
     * inflated layout or names a view of another type.
     */
    private val label: TrimmedTextView by lazy {
        this.findViewById(R.id.label) as TrimmedTextView
    }

    private val labelWrapper: LinearLayout by lazy { 
        this.findViewById(R.id.label_wrapper) as LinearLayout
    }

    private val emptyLabel: TrimmedTextView by lazy {
        this.findViewById(R.id.empty_label) as TrimmedTextView
    }

    private val emptyLabelWrapper: LinearLayout by lazy {
        this.findViewById(R.id.empty_label_wrapper) as LinearLayout
    }

    private val value: TrimmedTextView by lazy {
        this.findViewById(R.id.value) as TrimmedTextView
    }

    private val valueWrapper: LinearLayout by lazy {
        this.findViewById(R.id.value_wrapper) as LinearLayout
    }

    /**
     * Group whose visibility setValue always sets opposite to emptyLabel.
     */
    private val container: LinearLayout by lazy {
        this.findViewById(R.id.data_container) as LinearLayout
    }

    private val warningIcon: ImageView by lazy {
        this.findViewById(R.id.warning_icon) as ImageView
    }

    private val chevronIcon: ImageView by lazy {
        this.findViewById(R.id.layout_with_icon_view) as ImageView
    }

    private val frontIcon: ImageView by lazy {
        this.findViewById(R.id.front_icon) as ImageView
    }

    /**
     * Lazy properties are not read during construction, so inflating here guarantees every later
     * findViewById finds its child; without it each lookup would fail.
     */
    init {
        View.inflate(context, R.layout.component_vertical_labeled, this)
    }

    override fun onIconVisibilityUpdate(iconVisible: Boolean) {
    }

    override fun onValueVisibilityUpdate(valueVisible: Boolean) {
    }

    /**
     * GONE rather than INVISIBLE, so a hidden view takes no space and the constraints around it
     * close up.
     */
    private fun setVisible(view: View, visible: Boolean) {
        if (visible) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    override fun setOnClickListenerAndArrow(listener: View.OnClickListener?) {
        iconHelper.setOnClickListenerAndArrow(listener)
    }

    override fun setIconVisible(visible: Boolean) {
        iconHelper.setIconVisible(visible)
    }

    override fun setIconDrawable(drawableResId: Int, extraSpacingEndDimenId: Int) {
        iconHelper.setIconDrawable(drawableResId, extraSpacingEndDimenId)
    }

    override fun setIconDrawable(drawable: Drawable?, extraSpacingEndDimenId: Int) {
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

    override fun setIconRotation(rotation: Float) {
        iconHelper.setRotation(rotation)
    }

    /**
     * Writing to both helpers keeps whichever label setValue leaves visible in sync, since the
     * choice can flip on every value change.
     */
    override fun setLabel(label: CharSequence?) {
        labelHelper.setText(label)
        emptyLabelHelper.setText(label)
    }

    override fun setLabel(label: String?) {
        labelHelper.setText(label)
        emptyLabelHelper.setText(label)
    }

    override fun setLabel(labelResId: Int) {
        labelHelper.setText(labelResId)
        emptyLabelHelper.setText(labelResId)
    }

    override fun setLabel(label: LS?) {
        labelHelper.setText(label)
        emptyLabelHelper.setText(label)
    }

    override fun setLabelStaticPart(part: CharSequence) {
        labelHelper.setTextStaticPart(part)
        emptyLabelHelper.setTextStaticPart(part)
    }

    override fun setLabelStaticPart(part: LS) {
        labelHelper.setTextStaticPart(part)
        emptyLabelHelper.setTextStaticPart(part)
    }

    override fun setLabelStaticPart(part: String) {
        labelHelper.setTextStaticPart(part)
        emptyLabelHelper.setTextStaticPart(part)
    }

    override fun setRequired(isRequired: Boolean) {
        labelHelper.setIsRequired(isRequired)
        emptyLabelHelper.setIsRequired(isRequired)
    }

    override fun setLabelTextAppearance(styleResId: Int) {
        labelHelper.setTextAppearance(styleResId)
        emptyLabelHelper.setTextAppearance(styleResId)
    }

    override fun setLabelStartDrawable(drawableResId: Int) {
        labelHelper.setStartDrawable(drawableResId)
        emptyLabelHelper.setStartDrawable(drawableResId)
    }

    override fun setLabelStartDrawable(drawable: Drawable?) {
        labelHelper.setStartDrawable(drawable)
        emptyLabelHelper.setStartDrawable(drawable)
    }

    override fun setLabelEndDrawable(drawableResId: Int) {
        labelHelper.setEndDrawable(drawableResId)
        emptyLabelHelper.setEndDrawable(drawableResId)
    }

    override fun setLabelEndDrawable(drawable: Drawable?) {
        labelHelper.setEndDrawable(drawable)
        emptyLabelHelper.setEndDrawable(drawable)
    }

    /**
     * Only the normal label gets padding and truncation; the empty label keeps whatever its own
     * layout defines.
     */
    override fun setLabelDrawablePadding(padding: Int) {
        labelHelper.setDrawablePadding(padding)
    }

    override fun setLabelTruncate(truncate: Boolean) {
        labelHelper.setTruncateValue(truncate)
    }

    override fun setLabelTruncate(maxLines: Int) {
        labelHelper.setTruncateValue(maxLines)
    }

    /**
     * Null and empty are treated alike: "" or null shows emptyLabel and hides container, while
     * "42" hides emptyLabel and shows container.
     */
    override fun setValue(value: String?) {
        valueHelper.setText(value)
        setVisible(emptyLabel, value.isNullOrEmpty())
        setVisible(container, !value.isNullOrEmpty())
    }

    /**
     * The string behind the resource id is not checked, so this path always shows container and
     * hides emptyLabel, even for an empty resource string.
     */
    override fun setValue(stringResId: Int) {
        valueHelper.setText(stringResId)
        setVisible(emptyLabel, false)
        setVisible(container, true)
    }

    override fun setValue(value: CharSequence?) {
        valueHelper.setText(value)
        setVisible(emptyLabel, value.isNullOrEmpty())
        setVisible(container, !value.isNullOrEmpty())
    }

    /**
     * Emptiness of an LS needs context to resolve; a null LS counts as empty, so both null and an
     * LS that resolves to empty text show emptyLabel.
     */
    override fun setValue(value: LS?) {
        valueHelper.setText(value)
        setVisible(emptyLabel, value == null || value.isEmpty(context))
        setVisible(container, value != null && !value.isEmpty(context))
    }

    /**
     * Static-part setters leave emptyLabel and container untouched, so visibility still follows
     * the last setValue call.
     */
    override fun setValueStaticPart(part: CharSequence) {
        valueHelper.setTextStaticPart(part)
    }

    override fun setValueStaticPart(part: String) {
        valueHelper.setTextStaticPart(part)
    }

    override fun setValueStaticPart(part: LS) {
        valueHelper.setTextStaticPart(part)
    }

    override fun setValueGravity(gravity: Int) {
        valueHelper.setGravity(gravity)
    }

    override fun setValueTruncate(truncate: Boolean) {
        valueHelper.setTruncateValue(truncate)
    }

    override fun setValueTruncate(maxLines: Int) {
        valueHelper.setTruncateValue(maxLines)
    }

    override fun setValueTextAppearance(styleResId: Int) {
        valueHelper.setTextAppearance(styleResId)
    }

    /**
     * Goes only through valueHelper and does not touch emptyLabel or container, so it can disagree
     * with the choice made by the last setValue.
     */
    override fun setValueVisible(visible: Boolean) {
        valueHelper.setVisible(visible)
    }

    override fun setWarningVisible(visible: Boolean) {
        warningHelper.setVisible(visible)
    }

    /**
     * A null id is passed on unchanged; how it is handled is decided by the front icon helper.
     */
    override fun setFrontIcon(iconResId: Int?) {
        frontIconHelper.setFrontIcon(iconResId)
    }
}
