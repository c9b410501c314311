/*
 * Supplies group-mode values to the base background decoration: item rows get no bottom offset,
 * header rows are never skipped, and a header gets the standard margin only when it is last.
 */
package com.mibetro.common.ui.controls.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.mibetro.common.ui.activities.lists.RecyclerListAdapter
import com.mibetro.enterprise.R

class GroupModeBackgroundDecoration(context: Context) :
    BaseBackgroundDecoration(context) {

    override fun calculateBottomOffset(last: Boolean): Int = 0

    override fun calculateHeaderBottomOffset(last: Boolean): Int =
        if (last) standardMargin else 0

    override fun isSkipHeaderDecoration(viewType: Int): Boolean = false

    override fun getSectionPosition(
        adapter: RecyclerListAdapter<*>,
        index: Int,
        parent: RecyclerView,
        position: Int,
        viewType: Int
    ): SectionPosition {
        // Keeps the base lastInSection but overrides firstInSection, so only the section header
        // view type starts a section and every other row type is never first.
        return super.getSectionPosition(adapter, index, parent, position, viewType).copy(firstInSection = R.id.recycler_view_type_section_header == viewType)
    }
}
