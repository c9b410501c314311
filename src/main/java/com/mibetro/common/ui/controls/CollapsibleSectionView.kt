/*
 * Shows a collapsible section made of a clickable chevron header, a hint line and a content list.
 * Once its own layout is inflated, every child added from outside goes into the content list, so
 * XML children and addView calls both fill the section body. updateLayout recomputes the chevron
 * rotation and the visibility of the hint and content. It runs after collapsing, after adding
 * children and after hint or error text changes.
 */
package com.mibetro.common.ui.controls

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isVisible

import com.mibetro.common.localization.LS
import com.mibetro.common.ui.controls.layout.LabelIconLayout
import com.mibetro.enterprise.R

class CollapsibleSectionView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearListView(context, attrs, defStyleAttr) {

    /**
     * Each view is resolved lazily on first use, which happens in init only after the inflate call
     * has created it.
     */
    private val headerView: LabelIconLayout by lazy { findViewById(R.id.collapsible_section_header) }
    private val hintView: TextView by lazy { findViewById(R.id.collapsible_section_hint) }
    private val contentView: LinearListView by lazy { findViewById(R.id.collapsible_section_content) }

    /**
     * Its initializer runs before init, so it is false while View.inflate attaches the inner
     * layout through addView. Those inner views stay direct children, and only later additions are
     * redirected to contentView.
     */
    private var inflationFinished: Boolean = false

    /**
     * When non-null, it takes precedence over hintText and switches the hint line to the red
     * attention style.
     */
    var errorText: LS? = null
        set(value) {
            field = value
            updateLayout()
        }

    var hintText: LS? = null
        set(value) {
            field = value
            updateLayout()
        }

    init {
        // The constructor accepts a nullable context, but inflation and the drawable lookup need a
        // real one; a null context throws IllegalArgumentException here.
        requireNotNull(context)
        View.inflate(context, R.layout.component_inner_collapsible_section_view, this)
        inflationFinished = true

        setSupportShowDividers(SHOW_DIVIDER_MIDDLE)
        setSupportDividerDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.pin_line_divider_padded
            )
        )

        headerView.apply {
            setIconVisible(true)
            setIconDrawable(
                R.drawable.svg_ic_action_chevron_more,
                R.dimen.svg_ic_action_chevron_more_end_padding_extra
            )
            setLabelTextAppearance(R.style.TextAppearance_Default_Bold)
            setOnClickListener(object : SafeClickListener() {
                override fun handle() {
                    toggleCollapsed()
                }
            })
        }

        contentView.setSupportShowDividers(SHOW_DIVIDER_MIDDLE)
    }

    /**
     * After inflation, each child goes into contentView, and the layout is refreshed so hint and
     * content visibility reflect the new child. The other addView overloads follow the same rule.
     */
    override fun addView(child: View?) {
        if (inflationFinished) {
            contentView.addView(child)
            updateLayout()
        } else super.addView(child)
    }

    override fun addView(child: View?, index: Int) {
        if (inflationFinished) {
            contentView.addView(child, index)
            updateLayout()
        } else super.addView(child, index)
    }

    override fun addView(child: View?, width: Int, height: Int) {
        if (inflationFinished) {
            contentView.addView(child, width, height)
            updateLayout()
        } else super.addView(child, width, height)
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        if (inflationFinished) {
            contentView.addView(child, params)
            updateLayout()
        } else super.addView(child, params)
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (inflationFinished) {
            contentView.addView(child, index, params)
            updateLayout()
        } else super.addView(child, index, params)
    }

    /**
     * After inflation, removals act on contentView only. Hint and content visibility are
     * recomputed on the next updateLayout call.
     */
    override fun removeAllViews() {
        if (inflationFinished) {
            contentView.removeAllViews()
        } else super.removeAllViews()
    }

    override fun removeView(view: View?) {
        if (inflationFinished) {
            contentView.removeView(view)
        } else super.removeView(view)
    }

    override fun removeViewAt(index: Int) {
        if (inflationFinished) {
            contentView.removeViewAt(index)
        } else super.removeViewAt(index)
    }

    override fun removeViews(start: Int, count: Int) {
        if (inflationFinished) {
            contentView.removeViews(start, count)
        } else super.removeViews(start, count)
    }

    fun setHeaderText(header: String) {
        headerView.setLabel(header)
    }

    fun setHeaderText(header: CharSequence) {
        headerView.setLabel(header)
    }

    fun setHeaderText(header: LS) {
        headerView.setLabel(header)
    }

    fun setHeaderText(@StringRes headerResId: Int) {
        headerView.setLabel(headerResId)
    }

    fun setHeaderIcon(@DrawableRes drawableResId: Int) {
        headerView.setLabelStartDrawable(drawableResId)
    }

    fun setHeaderIcon(drawable: Drawable) {
        headerView.setLabelStartDrawable(drawable)
    }

    /**
     * Assigning it notifies collapsedChangeListener with the new value and recomputes the layout,
     * even when the value is unchanged.
     */
    var collapsed: Boolean = false
        set(value) {
            field = value
            collapsedChangeListener?.onCollapsedChange(value)
            updateLayout()
        }

    /**
     * Flips collapsed through its setter; the header click listener calls this.
     */
    fun toggleCollapsed() {
        collapsed = !collapsed
        collapsedChangeListener?.onCollapsedChange(collapsed)
        updateLayout()
    }

    /**
     * Example: the section is expanded, every content child is GONE and errorText is set. The hint
     * then shows the error in red and the content list is hidden. Adding a visible child hides the
     * hint and shows the content. Collapsing hides both and turns the chevron to 0 degrees.
     */
    private fun updateLayout() {
        headerView.setIconRotation(if (collapsed) 0f else 180f)

        // Only VISIBLE children count, so a section whose children are all INVISIBLE or GONE is
        // treated as empty.
        val hasAnyVisibleView = contentView.children.any { it.visibility == View.VISIBLE }

        // Error text wins over hint text; if both are null, the hint is cleared and hidden.
        val sequence: CharSequence? = errorText?.toString(context) ?: hintText?.toString(context)
        hintView.text = sequence
        hintView.isVisible = !collapsed && !hasAnyVisibleView && !sequence.isNullOrEmpty()
        hintView.setTextAppearance(if (errorText != null) R.style.TextAppearance_Default_AttentionRed else R.style.TextAppearance_Default_SecondaryLabel)

        contentView.isVisible = !collapsed && hasAnyVisibleView
    }

    /**
     * When it is null, collapse changes are applied without any notification.
     */
    var collapsedChangeListener: OnCollapsedChangeListener? = null
}
