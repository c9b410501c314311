/*
 * Binds one Category into a CategoryLayout row. The constructor sets up the nested recycler once:
 * a linear layout, no nested scrolling, no item animator and dividers between items only. setItem,
 * called on each bind, pushes the title, adapter, collapse state, listener and formatted subtotal
 * into the layout. Whether a category that is alone shows its title is fixed by the flag given to
 * the constructor.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.common.Tools;
import com.mibetro.common.localization.LS;
import com.mibetro.corrigonet.ui.wo.estimate.Category;
import com.mibetro.enterprise.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {
    private final CategoryLayout _categoryLayout;
    private final RecyclerView _recycler;
    private final boolean _hideTitleWhenAlone;

    public CategoryViewHolder(final View view, boolean hideTitleWhenAlone) {
        super(view);
        _hideTitleWhenAlone = hideTitleWhenAlone;
        final LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        // The item view must be a CategoryLayout, or this cast throws ClassCastException.
        _categoryLayout = (CategoryLayout)view;
        _recycler = _categoryLayout.getRecycler();
        _recycler.setLayoutManager(layoutManager);
        // The inner list does not take part in nested scrolling, so scroll gestures are left to
        // the enclosing list.
        _recycler.setNestedScrollingEnabled(false);
        _recycler.setItemAnimator(null);
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration();
        dividerItemDecoration.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The divider drawable is drawn only between items, so the first and last items get no
        // outer lines.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.pin_line_divider));
        _recycler.addItemDecoration(dividerItemDecoration);
    }

    public void setItem(final Category<?> category, final boolean lastCategory, final boolean collapsed, final OnCollapsedChangeListener collapsedChangeListener) {
        final Context context = _recycler.getContext();
        // The title container is hidden only when both the constructor flag and category.isAlone()
        // are true.
        _categoryLayout.getTitleContainer().setVisibility(_hideTitleWhenAlone && category.isAlone() ? View.GONE : View.VISIBLE);
        _categoryLayout.getTitle().setText(category.getTitle());
        // Collapsible categories get 24dp of top padding and others get 50dp, converted to pixels
        // for the current density.
        _categoryLayout.setTitlePaddingTop(Tools.dp2px(context, category.isCollapsible() ? 24 : 50));
        _categoryLayout.getRecycler().setAdapter(category.getAdapter());
        _categoryLayout.setCollapsible(category.isCollapsible());
        // The caller's collapsed flag is ignored unless the category is collapsible, so a
        // non-collapsible category is always passed false.
        _categoryLayout.setCollapsed(category.isCollapsible() && collapsed);
        _categoryLayout.setCollapsedChangeListener(collapsedChangeListener);
        _categoryLayout.getSubtotal().setLabelAndSmallValueWeights();
        _categoryLayout.getSubtotal().setLabelAndValueTextAppearance(R.style.TextAppearance_Default_Bold);
        _categoryLayout.getSubtotal().setLabel(R.string.subtotal_label);
        _categoryLayout.getSubtotal().setValue(LS.formatMoney(category.getSubtotal()));
    }
}
