/*
 * Supplies default vertical spacing for stacked label and value, giving the label equal top and
 * bottom margins when no value is visible.
 */
package com.mibetro.common.ui.controls.layout.spacing

import android.content.Context
import com.mibetro.enterprise.R

public open class DefaultVerticalLayoutStrategy(context: Context) : AbstractVerticalLayoutStrategy(context) {

    override val labelMarginTop: Int
        get() =
            if (valueVisible) {
                getDimension(R.dimen.default_field_label_padding_vertical)
            } else {
                labelOnlyVerticalMargin
            }

    override val labelMarginBottom: Int
        get() = if (valueVisible) 0 else labelOnlyVerticalMargin

    override val valueMarginBottom: Int
        get() = getDimension(R.dimen.default_field_label_padding_vertical)

    /**
     * A value view that is attached but hidden selects the label-only dimension; with no value
     * view at all the normal label padding is used.
     */
    private val labelOnlyVerticalMargin: Int
        get() = if (hasValueView()) {
            getDimension(R.dimen.default_field_label_padding_vertical_label_only)
        } else {
            getDimension(R.dimen.default_field_label_padding_vertical)
        }
}
