/*
 * Adds spacing around RecyclerView items, with offsets given in dp and turned into pixels on each
 * call. Only the item at layout position 0 gets top spacing, while every item gets bottom, left
 * and right spacing, so the gap between items equals bottomOffset alone. The companion factories
 * fill all four offsets from one or two values.
 */
package com.mibetro.corrigonet.ui.wo.equipment

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SpaceDecoration(private val context: Context, private val topOffset: Int, private val bottomOffset: Int, private val leftOffset: Int, private val rightOffset: Int) : RecyclerView.ItemDecoration() {

    companion object {

        @JvmStatic
        fun all(context: Context, offset: Int): SpaceDecoration {
            return SpaceDecoration(context, offset, offset, offset, offset)
        }

        @JvmStatic
        fun symmetric(context: Context, horizontalOffset: Int, verticalOffset: Int): SpaceDecoration {
            return SpaceDecoration(context, verticalOffset, verticalOffset, horizontalOffset, horizontalOffset)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = dpToPx(topOffset)
        }

        outRect.bottom = dpToPx(bottomOffset)
        outRect.left = dpToPx(leftOffset)
        outRect.right = dpToPx(rightOffset)
    }

    /**
     * Scales by the display density and truncates: at density 2.0, 8 dp gives 16 px.
     */
    private fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt();
    }
}
