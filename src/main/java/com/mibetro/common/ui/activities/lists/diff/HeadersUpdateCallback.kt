/*
 * Maps header-section positions from a diff onto the adapter's global positions before forwarding
 * update events.
 */
package com.mibetro.common.ui.activities.lists.diff

import com.mibetro.common.ui.activities.lists.RecyclerListAdapter

class HeadersUpdateCallback(recyclerListAdapter: RecyclerListAdapter<*>) : BaseItemsUpdateCallback(
    recyclerListAdapter = recyclerListAdapter,
    positionConverter = { recyclerListAdapter.convertHeaderToGlobalPosition(it) }
)
