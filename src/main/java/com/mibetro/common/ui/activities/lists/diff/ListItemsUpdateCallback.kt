/*
 * Maps positions within the main item list onto the adapter's global positions before forwarding
 * update events.
 */
package com.mibetro.common.ui.activities.lists.diff

import com.mibetro.common.ui.activities.lists.RecyclerListAdapter

class ListItemsUpdateCallback(recyclerListAdapter: RecyclerListAdapter<*>) : BaseItemsUpdateCallback(
    recyclerListAdapter = recyclerListAdapter,
    positionConverter = { recyclerListAdapter.convertListToGlobalPosition(it) }
)
