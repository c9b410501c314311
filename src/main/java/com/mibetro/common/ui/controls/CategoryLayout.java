/*
 * Collapsible category section: a title, a collapse button, a recycler of items, a divider and a
 * subtotal, all inflated into a vertical layout. Two flags, collapsed and collapsible, drive
 * updateUi, which sets the button's visibility and click listener and the recycler's visibility
 * again after every change. A button click flips collapsed and then tells the registered listener
 * the new value.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.enterprise.R;

public class CategoryLayout extends LinearLayout {
    private HeaderView _title;
    private View _titleContainer;
    private ImageButton _collapse;
    private RecyclerView _recycler;
    private View _divider;
    private HorizontalLabelValueLayout _subtotal;
    private boolean _collapsed = false;
    private boolean _collapsible = true;
    private OnCollapsedChangeListener _collapsedChangeListener;

    public CategoryLayout(Context context) {
        super(context);
        buildView();
    }

    public CategoryLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildView();
    }

    public CategoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildView();
    }

    private void buildView() {
        View v = LayoutInflaterWrapper.getInstance(this).inflate(R.layout.component_category, this);
        _title = v.findViewById(R.id.category_title);
        _titleContainer = v.findViewById(R.id.category_title_container);
        _collapse = v.findViewById(R.id.category_collapse_btn);
        _recycler = v.findViewById(R.id.category_items_recycler);
        _divider = v.findViewById(R.id.category_items_divider);
        _subtotal = v.findViewById(R.id.category_subtotal);
        setOrientation(VERTICAL);
        // Applies the initial flags, which show the button and the recycler.
        updateUi();
    }

    private void updateUi() {
        _collapse.setVisibility(_collapsible ? VISIBLE : GONE);
        // A new listener is set on every update; a non-collapsible section gets none.
        _collapse.setOnClickListener(!_collapsible ? null : new SafeClickListener() {
            @Override
            public void handle() {
                // The UI is updated before the listener sees the new state.
                setCollapsed(!_collapsed);
                if (_collapsedChangeListener != null) {
                    _collapsedChangeListener.onCollapsedChange(_collapsed);
                }
            }
        });
        // A non-collapsible section always shows its items, even if collapsed is true.
        _recycler.setVisibility(_collapsible && _collapsed ? GONE : VISIBLE);
    }

    public void setCollapsed(boolean collapsed) {
        _collapsed = collapsed;
        updateUi();
    }

    public void setCollapsible(boolean collapsible) {
        _collapsible = collapsible;
        updateUi();
    }

    public HeaderView getTitle() {
        return _title;
    }

    public View getTitleContainer() {
        return _titleContainer;
    }

    public RecyclerView getRecycler() {
        return _recycler;
    }

    public HorizontalLabelValueLayout getSubtotal() {
        return _subtotal;
    }

    public void setCollapsedChangeListener(OnCollapsedChangeListener collapsedChangeListener) {
        _collapsedChangeListener = collapsedChangeListener;
    }

    public void setTitlePaddingTop(int paddingTop) {
        // Only the top padding changes; the title's other paddings are kept.
        _title.setPadding(
                _title.getPaddingLeft(),
                paddingTop,
                _title.getPaddingRight(),
                _title.getPaddingBottom());
    }
}
