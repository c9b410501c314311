/*
 * Holds the old and new lists for a DiffUtil comparison and reports their sizes; subclasses decide
 * how items compare.
 */
package com.mibetro.common.ui.activities.lists.diff

import androidx.recyclerview.widget.DiffUtil

abstract class BaseDiffCallback<T> : DiffUtil.Callback() {
    var oldList: List<T> = emptyList()
    var newList: List<T> = emptyList()

    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size
}
