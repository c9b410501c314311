/*
 * Compares header or footer helpers: two items count as the same item when they have the same
 * runtime class, and their contents match when their listItemId values are equal.
 */
package com.mibetro.common.ui.activities.lists.diff

import com.mibetro.common.ui.activities.lists.ListItemViewHelper

class HeaderFooterDiffCallback : BaseDiffCallback<ListItemViewHelper>() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition]::class.java == newList[newItemPosition]::class.java

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].listItemId == newList[newItemPosition].listItemId
}
