package com.mibetro.common.ui.controls;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.common.ui.activities.lists.RecyclerListAdapter;

/**
 * Decoration class provided to RecyclerView to draw dividers before/after items. Visibility of dividers of inner list
 * items can be controlled by an ItemDividerCallback together with the
 * {@link com.mibetro.common.ui.activities.lists.RecyclerListAdapter}.
 *
 * @param <T> is the type of the object currently associated with the item.
 */
public class DividerItemDecoration<T> extends RecyclerView.ItemDecoration {

    /**
     * Don't show any dividers.
     */
    public static final int SHOW_DIVIDER_NONE = 0;
    /**
     * Show a divider at the beginning of the list.
     */
    public static final int SHOW_DIVIDER_BEGINNING = 1;
    /**
     * Show dividers between items.
     */
    public static final int SHOW_DIVIDER_MIDDLE = 1 << 1;
    /**
     * Show a divider at end of the list.
     */
    public static final int SHOW_DIVIDER_END = 1 << 2;
    /**
     * Show dividers at beginning, end, AND between all items.
     */
    public static final int SHOW_DIVIDER_ALL = SHOW_DIVIDER_BEGINNING | SHOW_DIVIDER_MIDDLE | SHOW_DIVIDER_END;

    /**
     * Marks the slot above the first item. It is used when showDividerAt gets a null holder.
     */
    private static final int POSITION_BEGINNING = -1;

    /**
     * Defaults: plain lists draw every divider; inner items, headers and footers draw only
     * dividers between items.
     */
    private int _showDividers = SHOW_DIVIDER_ALL;
    private int _showItemDividers = SHOW_DIVIDER_MIDDLE;
    private int _showHeaderDividers = SHOW_DIVIDER_MIDDLE;
    private int _showFooterDividers = SHOW_DIVIDER_MIDDLE;
    private Drawable _divider;
    private ItemDividerCallback<T> _itemDividerCallback;
    private final Rect _bounds = new Rect();
    private int _left;
    private int _right;

    /**
     * Callback interface for cases when different items need different dividers.
     *
     * @param <T> is the type of the object currently associated with the item.
     */
    public interface ItemDividerCallback<T> {

        /**
         * Called to see if the divider between the current and the next item should be visible.
         *
         * @param currentValue is the object of the current item
         * @param nextValue    is the object of the next item if current is not last in its section/adapter.
         * @return true if divider should be drawn, otherwise false.
         */
        boolean showDividerAtPosition(T currentValue, T nextValue);

        /**
         * Called to see if the divider should be shown at the beginning of the section/adapter.
         *
         * @return true if divider should be drawn, otherwise false.
         */
        boolean showBeginningDivider();

        /**
         * Called to see if the divider should be shown at the end of the section/adapter.
         *
         * @return true if divider should be drawn, otherwise false.
         */
        boolean showEndDivider();
    }

    /**
     * Sets the {@link com.mibetro.common.ui.controls.DividerItemDecoration#_showDividers} property.
     *
     * @param showDividers a bitmask of SHOW_DIVIDER_* flags.
     */
    public void setShowDividers(int showDividers) {
        _showDividers = showDividers;
    }

    /**
     * Sets the {@link com.mibetro.common.ui.controls.DividerItemDecoration#_showHeaderDividers} property.
     *
     * @param showHeaderDividers a bitmask of SHOW_DIVIDER_* flags.
     */
    public void setShowHeaderDividers(int showHeaderDividers) {
        _showHeaderDividers = showHeaderDividers;
    }

    /**
     * Sets the {@link com.mibetro.common.ui.controls.DividerItemDecoration#_showFooterDividers} property.
     *
     * @param showFooterDividers a bitmask of SHOW_DIVIDER_* flags.
     */
    public void setShowFooterDividers(int showFooterDividers) {
        _showFooterDividers = showFooterDividers;
    }

    /**
     * Sets the {@link com.mibetro.common.ui.controls.DividerItemDecoration#_showItemDividers} property.
     *
     * @param showItemDividers a bitmask of SHOW_DIVIDER_* flags.
     */
    public void setShowItemDividers(int showItemDividers) {
        _showItemDividers = showItemDividers;
    }

    /**
     * Sets the divider drawable.
     *
     * @param drawable will be drawn for each divider.
     */
    public void setDrawable(Drawable drawable) {
        _divider = drawable;
    }

    /**
     * Sets the instance of the {@link com.mibetro.common.ui.controls.DividerItemDecoration.ItemDividerCallback}
     *
     * @param itemDividerCallback that controls the visibility of item dividers.
     */
    public void setItemDividerCallback(ItemDividerCallback itemDividerCallback) {
        _itemDividerCallback = itemDividerCallback;

    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Balances the restore at the end, so the clipRect below does not leak into later drawing
        // on this canvas.
        c.save();

        // With clipToPadding, dividers span only the padded inner width and are clipped to it;
        // otherwise they span the full width.
        if (parent.getClipToPadding()) {
            _left = parent.getPaddingLeft();
            _right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(_left, parent.getPaddingTop(), _right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            _left = 0;
            _right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        // The beginning divider is drawn above the first adapter item while it is the first child in the layout.
        if (parent.getChildAdapterPosition(parent.getChildAt(0)) == 0 && showDividerAt(parent, null, state.getItemCount())) {
            final View child = parent.getChildAt(0);
            parent.getDecoratedBoundsWithMargins(child, _bounds);

            // Adding translationY keeps the divider attached to items while they animate.
            final int top = _bounds.top + Math.round(child.getTranslationY());
            drawDividerAbove(c, top);
        }

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            // No divider is drawn below a selected child or below the child just above it, so a
            // selected item has no divider on either side.
            if (!child.isSelected() &&
                    !((i < childCount - 1) && parent.getChildAt(i + 1).isSelected())
                    && showDividerAt(parent, parent.getChildViewHolder(child), state.getItemCount())
                    ) {
                parent.getDecoratedBoundsWithMargins(child, _bounds);

                final int bottom = _bounds.bottom + Math.round(child.getTranslationY());
                drawDividerBelow(c, bottom);
            }
        }

        c.restore();
    }

    private void drawDividerAbove(Canvas c, int top) {
        if (_divider == null)
            return;

        // Grows downward from the given top by the drawable's intrinsic height.
        final int bottom = top + _divider.getIntrinsicHeight();
        _divider.setBounds(_left, top, _right, bottom);
        _divider.draw(c);
    }

    private void drawDividerBelow(Canvas c, int bottom) {
        if (_divider == null)
            return;

        // Grows upward from the bottom, inside the space getItemOffsets reserves below the item.
        final int top = bottom - _divider.getIntrinsicHeight();
        _divider.setBounds(_left, top, _right, bottom);
        _divider.draw(c);
    }

    /**
     * Checks whether a divider should be shown below the holder's item (or at the beginning when holder is null).
     * @return false if:
     *      - number of items in adapter is 0;
     *      - divider drawable is not specified;
     *      - divider visibility at current position is set to false (at beginning or end of section, or between items);
     *      - the item decoration instance specific bitmask for current item type is restricting divider visibility;
     * Otherwise true.
     */
    private boolean showDividerAt(RecyclerView parent, RecyclerView.ViewHolder holder, int count) {
        final int position = null == holder ? POSITION_BEGINNING : holder.getAdapterPosition();
        final int sectionPosition;

        // An empty adapter or a missing drawable means no dividers at all.
        if (0 == count || null == _divider)
            return false;

        final boolean atBeginning = POSITION_BEGINNING == position;
        // Count is non-zero here, so the beginning is never also treated as the end.
        final boolean atEnd = atBeginning ? count == 0 : position == count - 1;

        // The beginning slot is resolved against the first list position when querying the
        // adapter.
        sectionPosition = POSITION_BEGINNING == position ? 0 : position;
        final RecyclerView.Adapter adapter = parent.getAdapter();
        // Other adapters use only _showDividers, and "end" means the last adapter item.
        if (!(adapter instanceof RecyclerListAdapter)) {
            return showDividerAt(_showDividers, position, atEnd);
        }

        final RecyclerListAdapter listAdapter = (RecyclerListAdapter)adapter;
        // Headers and footers use their own bitmasks, and "end" means last in their section.
        if (listAdapter.isHeaderListPosition(sectionPosition))
            return showDividerAt(_showHeaderDividers, position, !atBeginning && listAdapter.isLastInSection(sectionPosition));
        else if (listAdapter.isFooterListPosition(sectionPosition))
            return showDividerAt(_showFooterDividers, position, !atBeginning && listAdapter.isLastInSection(sectionPosition));
        else {
            // The callback is consulted only for inner list positions. Without a callback, inner
            // items fall back to _showDividers.
            if (_itemDividerCallback == null || !listAdapter.isInnerListPosition(sectionPosition))
                return showDividerAt(_showDividers, position, !atBeginning && listAdapter.isLastInSection(sectionPosition));
            else {
                // With a callback, the beginning, end-of-section and between-item cases are each
                // delegated to it instead of a bitmask.
                if (atBeginning)
                    return _itemDividerCallback.showBeginningDivider();
                else if (listAdapter.isLastInSection(sectionPosition))
                    return _itemDividerCallback.showEndDivider();
                else
                    return listAdapter.showDividerAt(_itemDividerCallback, sectionPosition);
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int count = state.getItemCount();
        final RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        final int position = holder.getAdapterPosition();

        // With no drawable no space is reserved; showDividerAt also returns false in that case.
        final int dividerHeight = (null != _divider) ? _divider.getIntrinsicHeight() : 0;
        // The bottom offset reserves exactly the divider height, so the divider is drawn inside
        // the item's decorated bounds rather than over the next item.
        outRect.set(0, (0 == position && showDividerAt(parent, null, count)) ? dividerHeight : 0,
                0, showDividerAt(parent, holder, count) ? dividerHeight : 0);
    }

    /**
     * Beginning is checked before end, and end before middle. Example: a mask of MIDDLE|END (6)
     * draws between items and after the last one, but not before the first.
     */
    private boolean showDividerAt(int showDividers, int position, boolean atEnd) {
        if (POSITION_BEGINNING == position) {
            return (showDividers & SHOW_DIVIDER_BEGINNING) != 0;
        } else if (atEnd) {
            return (showDividers & SHOW_DIVIDER_END) != 0;
        } else {
            return (showDividers & SHOW_DIVIDER_MIDDLE) != 0;
        }
    }

}
