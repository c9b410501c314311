/*
 * A GridLayout that picks its column count from the available width, so that tiles of a minimum
 * width plus their margins fit side by side; the count is recomputed on every measure pass, before
 * the grid measures its children.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import com.mibetro.enterprise.R;

public class WidgetTileGridLayout extends GridLayout {

    private int _childMargin;
    private int _childMinWidth;

    public WidgetTileGridLayout(Context context) {
        super(context);
        init(context);
    }

    public WidgetTileGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WidgetTileGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        _childMargin = context.getResources().getDimensionPixelOffset(R.dimen.widget_tile_margin_half);
        _childMinWidth = context.getResources().getDimensionPixelOffset(R.dimen.widget_tile_min_width);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a width of 1000 px with 20 px padding on each side leaves 960; a 200 px minimum
        // width plus 10 px margin on both sides takes 220, and 960 / 220 gives 4 columns. When not
        // even one tile fits, the previous column count stays.
        int widthSize = View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec) - getPaddingStart() - getPaddingEnd();
        int childWithMargins = _childMinWidth + _childMargin*2;
        int columnCount = widthSize / childWithMargins;
        if (columnCount > 0) {
            ExtKt.setGridColumns(this, columnCount);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
