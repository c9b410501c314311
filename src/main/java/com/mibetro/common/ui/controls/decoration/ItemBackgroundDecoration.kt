/*
 * Supplies item-mode values to the base decoration: header rows are skipped, and a last row gets
 * the standard margin; otherwise items get zero and headers the header bottom padding.
 */
package com.mibetro.common.ui.controls.decoration

import android.content.Context

import com.mibetro.enterprise.R

class ItemBackgroundDecoration(context: Context): BaseBackgroundDecoration(context) {

    override fun isSkipHeaderDecoration(viewType: Int) =
        R.id.recycler_view_type_section_header == viewType

    override fun calculateBottomOffset(last: Boolean): Int =
        if (last) standardMargin else 0

    override fun calculateHeaderBottomOffset(last: Boolean): Int =
        if (last) standardMargin else _headerPaddingBottom

}
