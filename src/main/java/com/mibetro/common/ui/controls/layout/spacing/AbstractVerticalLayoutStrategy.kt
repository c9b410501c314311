/*
 * Lays out label and value stacked vertically: updateLayout sets their horizontal margins from
 * which optional elements are visible, takes vertical spacing from three values each subclass
 * supplies, and pushes every margin through the base class setters.
 */
package com.mibetro.common.ui.controls.layout.spacing

import android.content.Context
import com.mibetro.enterprise.R

public abstract class AbstractVerticalLayoutStrategy(context: Context) : LabelValueLayoutStrategy(context) {

    public abstract val labelMarginTop: Int

    public abstract val labelMarginBottom: Int

    public abstract val valueMarginBottom: Int

    override fun updateLayout() {
        // Label and value share one start and one end margin: a visible checkbox zeroes the start,
        // and an attached icon (whatever its flag) or a visible button or image button zeroes the
        // end.
        val startMargin = if (checkboxVisible) 0 else getDimension(R.dimen.standard_margin)
        val endMargin = if (hasIcon || buttonVisible || imageButtonVisible) 0 else getDimension(R.dimen.standard_margin)
        val labelCheckboxToLabelMargin = if (checkboxVisible) getDimension(R.dimen.standard_margin_horizontal_minus_checkbox_reserved) else 0
        val valueCheckboxToLabelMargin = if (checkboxVisible) getDimension(R.dimen.checkbox_to_label_horizontal_minus_checkbox_reserved) else 0

        setLabelMargins(startMargin, labelMarginTop, endMargin, labelMarginBottom)
        setValueMargins(startMargin, 0, endMargin, valueMarginBottom)
        // With checkboxReversed set, the two checkbox gaps trade sides, so the start gets the
        // checkbox-to-label gap.
        setCheckboxMargins(
                if (checkboxReversed) valueCheckboxToLabelMargin else labelCheckboxToLabelMargin,
                0,
                if (checkboxReversed) labelCheckboxToLabelMargin else valueCheckboxToLabelMargin,
                0)
        setIconMargins(0, 0, 0, 0)
        setButtonMargins(0, 0, if (buttonVisible) getDimension(R.dimen.standard_margin) else 0, 0)
        setImageButtonMargins(0, 0, if (imageButtonVisible) getDimension(R.dimen.standard_margin_horizontal_minus_icon_reserved) else 0, 0)
    }
}
