/*
 * Forwards DiffUtil update events to a RecyclerListAdapter. Each position is translated through a
 * converter, so a diff computed on one section lands at the right place in the adapter's combined
 * list. The section can be headers, items or footers. Counts and payloads pass through unchanged.
 */
package com.mibetro.common.ui.activities.lists.diff

import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.ListUpdateCallback

import com.mibetro.common.ui.activities.lists.RecyclerListAdapter

open class BaseItemsUpdateCallback(
    recyclerListAdapter: RecyclerListAdapter<*>,
    private val positionConverter: ListPositionConverter
) : ListUpdateCallback {
    private val delegate = AdapterListUpdateCallback(recyclerListAdapter)

    override fun onInserted(position: Int, count: Int) {
        delegate.onInserted(positionConverter.convertPosition(position), count)
    }

    override fun onRemoved(position: Int, count: Int) {
        delegate.onRemoved(positionConverter.convertPosition(position), count)
    }

    /**
     * Both ends of a move are converted with the same section converter.
     */
    override fun onMoved(fromPosition: Int, toPosition: Int) {
        delegate.onMoved(positionConverter.convertPosition(fromPosition), positionConverter.convertPosition(toPosition))
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        delegate.onChanged(positionConverter.convertPosition(position), count, payload)
    }
}
