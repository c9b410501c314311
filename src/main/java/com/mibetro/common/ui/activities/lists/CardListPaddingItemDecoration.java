/*
 * Item decoration for a vertical card list: every item gets the screen's side padding, items after
 * the first are spaced by itemsPadding at the top, and the first and last items get edge padding
 * at the top and bottom.
 */
package com.mibetro.common.ui.activities.lists;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CardListPaddingItemDecoration extends RecyclerView.ItemDecoration {
    private final int _screenPaddingLeft;
    private final int _screenPaddingRight;

    /**
     * Gap placed above each item except the first.
     */
    private final int _itemsPadding;

    public CardListPaddingItemDecoration(
            int screenPadding,
            int itemsPadding
    ) {
        // The single-value form uses the same padding for both sides.
        this(screenPadding, screenPadding, itemsPadding);
    }

    public CardListPaddingItemDecoration(
            int screenPaddingLeft,
            int screenPaddingRight,
            int itemsPadding
    ) {
        _screenPaddingLeft = screenPaddingLeft;
        _screenPaddingRight = screenPaddingRight;
        _itemsPadding = itemsPadding;
    }

    @Override
    public void getItemOffsets(
            Rect outRect,
            View view,
            RecyclerView parent,
            RecyclerView.State state
    ) {
        int itemPosition = parent.getChildLayoutPosition(view);

        int left = _screenPaddingLeft;
        int right = _screenPaddingRight;
        // The left screen padding is also used as the top edge padding, not the right one; with
        // padding 16 and items padding 8, position 0 gets top 16 and later items get top 8.
        int top = 0 == itemPosition ? _screenPaddingLeft : _itemsPadding;
        // Only the last adapter item gets a bottom offset, again using the left padding: with 3
        // items, position 2 gets bottom 16 and the others get 0.
        int bottom = itemPosition == parent.getAdapter().getItemCount() - 1 ? _screenPaddingLeft : 0;

        outRect.set(left, top, right, bottom);
    }
}
