/*
 * Stacks label and value for a tile: the label gets a fixed tile-specific top margin, and neither
 * label nor value gets any bottom margin.
 */
package com.mibetro.common.ui.controls.layout.spacing

import android.content.Context
import com.mibetro.enterprise.R

public class ProcedureTileLayoutStrategy(context: Context) : AbstractVerticalLayoutStrategy(context) {
    override val labelMarginTop: Int
        get() = getDimension(R.dimen.wo_list_fields_interval_vertical_tile)

    override val labelMarginBottom: Int
        get() = 0

    override val valueMarginBottom: Int
        get() = 0
}
