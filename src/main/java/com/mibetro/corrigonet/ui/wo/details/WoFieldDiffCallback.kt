/*
 * Tells a list diff how work-order field rows match: rows of the same runtime class count as the
 * same item, and their contents match when equals returns true.
 */
package com.mibetro.corrigonet.ui.wo.details

import com.mibetro.common.ui.activities.lists.diff.BaseDiffCallback

class WoFieldDiffCallback : BaseDiffCallback<Any>() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return oldItem::class.java == newItem::class.java
    }


    /**
     * Same-class rows compare with equals, so a data class compares field by field and any changed
     * field redraws the row.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return oldItem == newItem
    }
}
