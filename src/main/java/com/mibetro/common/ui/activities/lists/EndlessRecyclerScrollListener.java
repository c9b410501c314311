/*
 * Triggers loading of the next page as a RecyclerView nears its end. Each scroll compares the item
 * count and last visible position against remembered state. Subclasses fetch data in onLoadMore,
 * and a grown item count on a later scroll marks that load as finished.
 */
package com.mibetro.common.ui.activities.lists;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessRecyclerScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Items left before the end that trigger a load; grids multiply it by span count, so a span of
     * 3 gives 15.
     */
    private int _visibleThreshold = 5;
    private int _currentPage = 0;
    private int _previousTotalItemCount = 0;
    /**
     * Starts true so the first scroll with items only records the count instead of loading.
     */
    private boolean _loading = true;
    private int _startingPageIndex = 0;

    RecyclerView.LayoutManager _layoutManager;

    public EndlessRecyclerScrollListener(RecyclerView.LayoutManager layoutManager) {
        this._layoutManager = layoutManager;
        if (layoutManager instanceof GridLayoutManager) {
            _visibleThreshold *= ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            _visibleThreshold *= ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
    }

    /**
     * Returns the largest position across staggered-grid spans, or 0 for an empty array.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = _layoutManager.getItemCount();

        int lastVisibleItemPosition = 0;
        if (_layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) _layoutManager).findLastVisibleItemPositions(null);
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
        } else if (_layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) _layoutManager).findLastVisibleItemPosition();
        } else if (_layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) _layoutManager).findLastVisibleItemPosition();
        }

        // A shrinking count means the data was replaced, so paging restarts; at zero items it
        // waits for the count to grow.
        if (totalItemCount < _previousTotalItemCount) {
            this._currentPage = this._startingPageIndex;
            this._previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this._loading = true;
            }
        }

        if (_loading && (totalItemCount > _previousTotalItemCount)) {
            _loading = false;
            _previousTotalItemCount = totalItemCount;
        }

        // With threshold 5, 20 items and last visible position 16, the sum is 21 > 20, so page 1
        // is requested. A layout manager of another type leaves the position at 0.
        if (!_loading && (lastVisibleItemPosition + _visibleThreshold) > totalItemCount) {
            _currentPage++;
            onLoadMore(_currentPage, totalItemCount, view);
            _loading = true;
        }
    }

    /**
     * Restores the initial state, so the next scroll with items counts as a fresh start.
     */
    public void resetState() {
        this._currentPage = this._startingPageIndex;
        this._previousTotalItemCount = 0;
        this._loading = true;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
