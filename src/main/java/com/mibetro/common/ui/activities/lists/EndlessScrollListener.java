/*
 * Callback for loading a further page of a scrolled list.
 */
package com.mibetro.common.ui.activities.lists;

public interface EndlessScrollListener {
    void onLoadMore(int page, int totalItemsCount);
}
