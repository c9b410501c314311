/*
 * Draws section-style backgrounds behind the items of a RecyclerView whose adapter is a
 * RecyclerListAdapter, and sets the spacing around each item. For every attached child, onDraw
 * asks getItemBackgroundDrawable whether the item is decorated. getSectionPosition then works out
 * whether the item opens or closes its section, and getBackgroundDrawable picks one of four
 * drawables from that pair. getItemOffsets gives every item side margins and a top spacing, while
 * subclasses decide which view types to skip and what the bottom offsets are.
 */
package com.mibetro.common.ui.controls.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.common.ui.activities.lists.RecyclerListAdapter;
import com.mibetro.enterprise.R;

public abstract class BaseBackgroundDecoration extends RecyclerView.ItemDecoration {
    private final Context _context;

    protected final int standardMargin;
    private final int _firstItemMarginTop;

    private final int _headerPaddingTop;
    protected final int _headerPaddingBottom;

    private final boolean _decorateHeaders = false;
    private final boolean _decorateFooters = false;

    public BaseBackgroundDecoration(Context context) {
        _context = context;
        // All four dimensions are read from resources once here and reused for every item on each
        // layout and draw pass.
        standardMargin = context.getResources().getDimensionPixelOffset(R.dimen.standard_margin);
        _firstItemMarginTop = context.getResources().getDimensionPixelOffset(R.dimen.list_first_item_margin_top);
        _headerPaddingTop = context.getResources().getDimensionPixelOffset(R.dimen.section_header_margin_top);
        _headerPaddingBottom = context.getResources().getDimensionPixelOffset(R.dimen.section_header_margin_bottom);
    }

    public abstract boolean isSkipHeaderDecoration(int viewType);

    public abstract int calculateHeaderBottomOffset(boolean isLastItem);
    public abstract int calculateBottomOffset(boolean isLastItem);


    /**
     * Decides whether an item starts and ends a section. globalPos is the index among the
     * RecyclerView's currently attached children, not an adapter position, so the neighbours
     * checked are the views laid out directly above and below. position is the adapter position
     * used for the adapter's own section checks.
     */
    public SectionPosition getSectionPosition(RecyclerListAdapter<?> adapter, int globalPos, RecyclerView recyclerView,
                                               int position, int viewType) {
        int totalItemCount = adapter.getInnerListItemCount();
        // The first and last attached child have no neighbour on one side, so that neighbour is
        // null and counts as not being a header.
        View prevView = globalPos > 0 ? recyclerView.getChildAt(globalPos - 1) : null;
        View nextView = globalPos < recyclerView.getChildCount() - 1 ? recyclerView.getChildAt(globalPos + 1) : null;

        RecyclerView.ViewHolder prevHolder = prevView == null ? null : recyclerView.getChildViewHolder(prevView);
        RecyclerView.ViewHolder nextHolder = nextView == null ? null : recyclerView.getChildViewHolder(nextView);

        boolean prevHeader = prevHolder != null && R.id.recycler_view_type_section_header == prevHolder.getItemViewType();
        boolean nextHeader = nextHolder != null && R.id.recycler_view_type_section_header == nextHolder.getItemViewType();

        // An item is first when it is the only inner item, when the adapter marks it first, or
        // when the view just above is a section header; lastInSection mirrors this with the view
        // below. Example: a header child above, a normal child below and no adapter marks gives
        // first=true, last=false, so the first drawable is used.
        boolean firstInSection = totalItemCount == 1 || adapter.isFirstInSection(position) || prevHeader;
        boolean lastInSection = totalItemCount == 1 || adapter.isLastInSection(position) || nextHeader;

        return new SectionPosition(firstInSection, lastInSection);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDraw(canvas, recyclerView, state);
        // The canvas state is saved before the loop and restored after it, around the per-child
        // bounds and draw calls.
        canvas.save();
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
            Drawable drawable = getItemBackgroundDrawable(recyclerView, state, viewHolder, i);
            if (drawable != null) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) childView.getLayoutParams();
                // Bounds cover the child plus its layout margins, and translationY is added to
                // both top and bottom so the background moves with an item being animated.
                // Example: top 100, topMargin 8 and translationY 12.4 give a top edge of 100 - 8 +
                // 12 = 104.
                int left = childView.getLeft() - lp.leftMargin;
                int right = childView.getRight() + lp.rightMargin;
                int top = childView.getTop() - lp.topMargin;
                int bottom = childView.getBottom() + lp.bottomMargin + Math.round(childView.getTranslationY());
                drawable.setBounds(left, top + Math.round(childView.getTranslationY()), right, bottom);
                drawable.draw(canvas);
            }
        }
        canvas.restore();
    }

    /**
     * Returns null, meaning no background, for the adapter's no-data, header-list and footer-list
     * positions and for view types the subclass skips. Otherwise the drawable depends on the
     * item's place in its section, and index is the child index used to inspect the neighbouring
     * views.
     */
    private Drawable getItemBackgroundDrawable(RecyclerView recyclerView, RecyclerView.State state, RecyclerView.ViewHolder viewHolder, int index) {
        int position = viewHolder.getAdapterPosition();
        int viewType = viewHolder.getItemViewType();
        // The cast is unconditional, so this decoration only works on a RecyclerView whose adapter
        // is a RecyclerListAdapter.
        RecyclerListAdapter<?> adapter = (RecyclerListAdapter<?>) recyclerView.getAdapter();
        if (adapter.isNoDataPosition(position)) {
            return null;
        }
        if (adapter.isHeaderListPosition(position)) {
            return null;
        }
        if (adapter.isFooterListPosition(position)) {
            return null;
        }
        if (isSkipHeaderDecoration(viewType)) {
            return null;
        }
        SectionPosition sectionPosition = getSectionPosition(adapter, index, recyclerView, position, viewType);
        return getBackgroundDrawable(sectionPosition.getFirstInSection(), sectionPosition.getLastInSection());
    }

    /**
     * Four cases: first and last gives the single drawable, only first gives the first drawable,
     * only last gives the last drawable, and neither gives the default one. The drawable is
     * fetched through ContextCompat on every call.
     */
    private Drawable getBackgroundDrawable(boolean firstInSection, boolean lastInSection) {
        if (firstInSection && lastInSection) {
            return ContextCompat.getDrawable(_context, R.drawable.bg_list_item_decoration_single);
        } else if (firstInSection) {
            return ContextCompat.getDrawable(_context, R.drawable.bg_list_item_decoration_first);
        } else if (lastInSection) {
            return ContextCompat.getDrawable(_context, R.drawable.bg_list_item_decoration_last);
        }
        return ContextCompat.getDrawable(_context, R.drawable.bg_list_item_decoration_default);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
        int position = viewHolder.getAdapterPosition();
        int viewType = viewHolder.getItemViewType();
        boolean firstItemInList = position == 0;
        boolean lastItemInList = position == state.getItemCount() - 1;
        if (R.id.recycler_view_type_section_header == viewType) {
            outRect.set(standardMargin, _headerPaddingTop, standardMargin, calculateHeaderBottomOffset(lastItemInList));
        } else {
            outRect.set(standardMargin, firstItemInList ? _firstItemMarginTop : 0, standardMargin, calculateBottomOffset(lastItemInList));
        }
    }
}
