/*
 * Item decoration that gives every list item the standard margin on its left, right and top. The
 * first item's top and the last item's bottom are widened to the section header margin.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PaddingItemDecoration extends RecyclerView.ItemDecoration {

    private final int _standardMargin;
    private final int _headerMarginTop;

    public PaddingItemDecoration(Context context) {
        _standardMargin = context.getResources().getDimensionPixelOffset(com.mibetro.enterprise.R.dimen.standard_margin);
        _headerMarginTop = context.getResources().getDimensionPixelOffset(com.mibetro.enterprise.R.dimen.section_header_margin_top);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildViewHolder(view).getAdapterPosition();
        boolean isFirst = position == 0;
        boolean isLast = position == state.getItemCount() - 1;
        int left = _standardMargin;
        int top = isFirst ? _headerMarginTop : _standardMargin;
        int right = _standardMargin;
        // Only the last item gets a bottom offset, so the gap between neighbours is the next
        // item's top margin. A single item gets the header margin on both its top and its bottom.
        int bottom = isLast ? _headerMarginTop : 0;
        outRect.set(left, top, right, bottom);
    }
}
