/*
 * Holds the state and margin plumbing shared by label/value layouts: an optional helper per
 * element, whether each is attached, and whether it was last reported visible. Each visibility
 * callback records its flag and reruns the subclass's updateLayout, which reads the derived
 * visible properties and pushes margins through the set*Margins methods. Assigning a helper only
 * updates its has flag and lays nothing out, so init or a callback must run after the helpers are
 * set.
 */
package com.mibetro.common.ui.controls.layout.spacing

import android.content.Context
import com.mibetro.common.ui.controls.layout.callback.ButtonVisibilityUpdateCallback
import com.mibetro.common.ui.controls.layout.callback.CheckboxVisibilityUpdateCallback
import com.mibetro.common.ui.controls.layout.callback.HelperTextVisibilityUpdateCallback
import com.mibetro.common.ui.controls.layout.callback.IconVisibilityUpdateCallback
import com.mibetro.common.ui.controls.layout.callback.ImageButtonVisibilityUpdateCallback
import com.mibetro.common.ui.controls.layout.callback.ValueVisibilityUpdateCallback
import com.mibetro.common.ui.controls.layout.helper.AbstractTextViewLayoutHelper
import com.mibetro.common.ui.controls.layout.helper.HorizontalLayoutWithLabelValueHelper
import com.mibetro.common.ui.controls.layout.helper.LayoutWithButtonHelper
import com.mibetro.common.ui.controls.layout.helper.LayoutWithCheckboxHelper
import com.mibetro.common.ui.controls.layout.helper.LayoutWithIconHelper
import com.mibetro.common.ui.controls.layout.helper.LayoutWithImageButtonHelper
import com.mibetro.common.ui.controls.layout.helper.LayoutWithLabelHelper
import com.mibetro.common.ui.controls.layout.helper.WrappedViewLayoutHelper

/**
 * Every callback has the same shape, store the flag and recompute, so one visibility change
 * reapplies margins to every element, not only the one that changed.
 */
public abstract class LabelValueLayoutStrategy(public val context: Context) : ValueVisibilityUpdateCallback, CheckboxVisibilityUpdateCallback, IconVisibilityUpdateCallback, ButtonVisibilityUpdateCallback, ImageButtonVisibilityUpdateCallback, HelperTextVisibilityUpdateCallback {
    /**
     * Subclasses read it to swap the checkbox margins; assigning it triggers no layout, so it
     * takes effect on the next updateLayout.
     */
    public var checkboxReversed: Boolean = false

    override fun onValueVisibilityUpdate(valueVisible: Boolean) {
        valueVisibleFlag = valueVisible
        updateLayout()
    }

    public override fun onCheckboxVisibilityUpdate(checkboxVisible: Boolean) {
        checkboxVisibleFlag = checkboxVisible
        updateLayout()
    }

    override fun onIconVisibilityUpdate(iconVisible: Boolean) {
        iconVisibleFlag = iconVisible
        updateLayout()
    }

    override fun onButtonVisibilityUpdate(buttonVisible: Boolean) {
        buttonVisibleFlag = buttonVisible
        updateLayout()
    }

    override fun onImageButtonVisibilityUpdate(imageButtonVisible: Boolean) {
        imageButtonVisibleFlag = imageButtonVisible
        updateLayout()
    }

    override fun onHelperTextVisibilityUpdate(helperVisible: Boolean) {
        helperTextVisibleFlag = helperVisible
        updateLayout()
    }

    /**
     * Flags start true, so before any callback an element counts as visible as soon as its helper
     * is attached.
     */
    private var checkboxVisibleFlag: Boolean = true
    private var valueVisibleFlag: Boolean = true
    private var iconVisibleFlag: Boolean = true
    private var buttonVisibleFlag: Boolean = true
    private var imageButtonVisibleFlag: Boolean = true
    private var helperTextVisibleFlag: Boolean = true

    // An element counts as visible only when its helper is set and it has not been hidden.
    public val checkboxVisible: Boolean
        get() = hasCheckBox && checkboxVisibleFlag

    public val valueVisible: Boolean
        get() = hasValue && valueVisibleFlag

    public val iconVisible: Boolean
        get() = hasIcon && iconVisibleFlag

    public val buttonVisible: Boolean
        get() = hasButton && buttonVisibleFlag

    public val imageButtonVisible: Boolean
        get() = hasImageButton && imageButtonVisibleFlag

    public val helperTextVisible: Boolean
        get() = hasHelperText && helperTextVisibleFlag

    /**
     * Unlike the other helpers this one records no has flag; while it is null, label margin and
     * text appearance calls do nothing.
     */
    public var labelHelper: LayoutWithLabelHelper? = null
    /**
     * This setter and the ones below keep the matching has flag equal to whether the helper is
     * non-null, so setting null makes the element invisible whatever its flag says, without
     * running a layout.
     */
    public var valueHelper: WrappedViewLayoutHelper? = null
        set(value) {
            field = value
            hasValue = value != null
        }
    public var checkboxHelper: LayoutWithCheckboxHelper? = null
        set(value) {
            field = value
            hasCheckBox = value != null
        }
    public var iconHelper: LayoutWithIconHelper? = null
        set(value) {
            field = value
            hasIcon = value != null
        }
    public var buttonHelper: LayoutWithButtonHelper? = null
        set(value) {
            field = value
            hasButton = value != null
        }

    public var imageButtonHelper: LayoutWithImageButtonHelper? = null
        set(value) {
            field = value
            hasImageButton = value != null
        }

    public var helperTextHelper: AbstractTextViewLayoutHelper? = null
        set(value) {
            field = value
            hasHelperText = value != null
        }

    /**
     * Read by the horizontal strategy before margins are computed; while null the weight update is
     * skipped.
     */
    public var labelValueHelper: HorizontalLayoutWithLabelValueHelper? = null

    /**
     * Changed only by the helper setters; true means a helper is attached, not that the element is
     * shown.
     */
    public var hasValue: Boolean = false
        private set
    public var hasCheckBox: Boolean = false
        private set
    public var hasIcon: Boolean = false
        private set
    public var hasButton: Boolean = false
        private set
    public var hasImageButton: Boolean = false
        private set
    public var hasHelperText: Boolean = false
        private set

    /**
     * Applies the first margins; call it after the helpers and checkboxReversed are assigned,
     * since neither assignment lays anything out on its own.
     */
    public fun init() {
        updateLayout()
    }

    /**
     * Same test as hasValue, so it is true even while the value is hidden by its flag.
     */
    public fun hasValueView(): Boolean = valueHelper != null

    public fun setLabelTextAppearance(styleResId: Int) {
        labelHelper?.setTextAppearance(styleResId)
    }

    public fun setLabelMargins(startMargin: Int, topMargin: Int, endMargin: Int, bottomMargin: Int) {
        setMargins(labelHelper, startMargin, topMargin, endMargin, bottomMargin)
    }

    public fun setValueMargins(startMargin: Int, topMargin: Int, endMargin: Int, bottomMargin: Int) {
        setMargins(valueHelper, startMargin, topMargin, endMargin, bottomMargin)
    }

    public fun setCheckboxMargins(startMargin: Int, topMargin: Int, endMargin: Int, bottomMargin: Int) {
        setMargins(checkboxHelper, startMargin, topMargin, endMargin, bottomMargin)
    }

    public fun setIconMargins(startMargin: Int, topMargin: Int, endMargin: Int, bottomMargin: Int) {
        setMargins(iconHelper, startMargin, topMargin, endMargin, bottomMargin)
    }

    public fun setButtonMargins(startMargin: Int, topMargin: Int, endMargin: Int, bottomMargin: Int) {
        setMargins(buttonHelper, startMargin, topMargin, endMargin, bottomMargin)
    }

    public fun setImageButtonMargins(startMargin: Int, topMargin: Int, endMargin: Int, bottomMargin: Int) {
        setMargins(imageButtonHelper, startMargin, topMargin, endMargin, bottomMargin)
    }

    fun setHelperTextMargins(startMargin: Int, topMargin: Int, endMargin: Int, bottomMargin: Int) {
        setMargins(helperTextHelper, startMargin, topMargin, endMargin, bottomMargin)
    }

    /**
     * Every set*Margins method funnels here; a null helper makes the call a no-op, so a strategy
     * can set margins for elements a field lacks.
     */
    private fun setMargins(layoutHelper: WrappedViewLayoutHelper?,
                           startMargin: Int,
                           topMargin: Int,
                           endMargin: Int,
                           bottomMargin: Int) {
        if (layoutHelper == null) {
            return
        }

        layoutHelper.apply {
            setMarginTop(topMargin)
            setMarginBottom(bottomMargin)
            setMarginStart(startMargin)
            setMarginEnd(endMargin)
        }
    }

    /**
     * Converts a dimension resource to whole pixels with getDimensionPixelOffset, which truncates
     * rather than rounds; for example 12.7px becomes 12.
     */
    public fun getDimension(dimensionResId: Int): Int {
        return context.resources.getDimensionPixelOffset(dimensionResId)
    }

    /**
     * Called from init and after every visibility change; any margin an implementation skips keeps
     * whatever value was last applied.
     */
    public abstract fun updateLayout()
}
