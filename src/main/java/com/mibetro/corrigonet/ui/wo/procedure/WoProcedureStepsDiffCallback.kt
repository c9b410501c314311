/*
 * Tells the list diff which step rows are the same item and whether their content has changed.
 */
package com.mibetro.corrigonet.ui.wo.procedure

import com.mibetro.common.ui.activities.lists.diff.BaseDiffCallback

class WoProcedureStepsDiffCallback : BaseDiffCallback<WoProcedureStepsListFragment.WoProcedureStepUi>() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Rows count as the same item when their step server ids match, even if other fields
        // differ.
        return oldList[oldItemPosition].stepServerId == newList[newItemPosition].stepServerId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
