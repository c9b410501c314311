/*
 * Places label and value side by side: updateLayout first lets the label/value helper update
 * weights for the value's visibility, then derives outer margins from which elements are visible
 * and whether the checkbox is reversed, and applies them to every helper.
 */
package com.mibetro.common.ui.controls.layout.spacing

import android.content.Context
import com.mibetro.enterprise.R

public class DefaultHorizontalLayoutStrategy(context: Context) : LabelValueLayoutStrategy(context) {
    override fun updateLayout() {
        labelValueHelper?.updateWeights(valueVisible)

        // A visible, non-reversed checkbox zeroes the start margin; a visible reversed one leaves
        // the start at the standard margin and zeroes the end margin below instead.
        val startMargin = if (!checkboxVisible || checkboxReversed) getDimension(R.dimen.standard_margin) else 0
        val endMargin = if (hasIcon || buttonVisible || imageButtonVisible || (checkboxVisible && checkboxReversed)) {
            0
        } else {
            getDimension(R.dimen.standard_margin)
        }

        // The outer end margin goes to whichever of label and value ends the row: with the value
        // visible the label ends at 0 and the value takes endMargin, otherwise the label takes it
        // and the value gets 0.
        val labelEndMargin = if (valueVisible) 0 else endMargin

        val labelCheckboxToLabelMargin = if (checkboxVisible) getDimension(R.dimen.standard_margin_horizontal_minus_checkbox_reserved) else 0
        val valueCheckboxToLabelMargin = if (checkboxVisible) getDimension(R.dimen.checkbox_to_label_horizontal_minus_checkbox_reserved) else 0

        setLabelMargins(startMargin, getDimension(R.dimen.default_field_label_padding_vertical), labelEndMargin, getDimension(R.dimen.default_field_label_padding_vertical))
        // The value's start uses the inner padding between label and value, not the outer start
        // margin.
        setValueMargins(
                getDimension(R.dimen.default_field_padding_inner),
                getDimension(R.dimen.default_field_label_padding_vertical),
                if (valueVisible) endMargin else 0,
                getDimension(R.dimen.default_field_label_padding_vertical))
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
