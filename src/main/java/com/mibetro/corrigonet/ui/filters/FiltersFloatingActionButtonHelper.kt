package com.mibetro.corrigonet.ui.filters

import android.view.View

import androidx.core.content.ContextCompat

import com.mibetro.common.localization.LS
import com.mibetro.enterprise.R
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

object FiltersFloatingActionButtonHelper {
    /**
     * Fills the FAB UI widget
     * @param fab the UI widget to be filled
     * @param filtersCount the number of currently active filters
     */
    @JvmStatic
    fun fillUi(fab: ExtendedFloatingActionButton, filtersCount: Int, listener: View.OnClickListener?) {
        // Zero filters gives no counter drawable, and passing null also clears a counter left from
        // an earlier call. Width and height share one dimension, so the shape bounds are square.
        val filtersCountDrawable = if (filtersCount == 0)
            null
        else {
            //create the drawable with the active filters count
            FiltersCounterDrawable(
                LS.formatInteger(filtersCount.toLong()).toString(fab.context),
                ContextCompat.getColor(fab.context, R.color.white),
                fab.context.resources.getDimensionPixelSize(R.dimen.filters_count_drawable_text_size),
                ContextCompat.getColor(fab.context, R.color.activeBlue),
                fab.context.resources.getDimensionPixelSize(R.dimen.filters_count_drawable_shape_size),
                fab.context.resources.getDimensionPixelSize(R.dimen.filters_count_drawable_shape_size)
            )
        }
        //add 'filtersCountDrawable' to the fab
        fab.setCompoundDrawablesRelativeWithIntrinsicBounds(filtersCountDrawable, null, null, null)
        fab.compoundDrawablePadding =
            fab.context.resources.getDimensionPixelOffset(R.dimen.filters_count_drawable_padding)
        fab.setText(2131820763)
        // A null listener clears any previously set click handler.
        fab.setOnClickListener(listener)
    }
}
