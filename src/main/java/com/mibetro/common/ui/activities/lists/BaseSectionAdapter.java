/*
 * A ListView adapter that places an inner list between fixed header and footer rows. Outer
 * positions run headers first, then getInnerCount inner rows, then footers; private helpers map
 * each outer position to a header, inner or footer index, and every adapter method branches on
 * that. Subclasses supply inner rows through the abstract methods, while header and footer rows
 * come from ViewFactory objects. For example, with 2 headers, 3 inner rows and 1 footer, the count
 * is 6, position 4 is inner row 2 and position 5 is footer 0.
 */
package com.mibetro.common.ui.activities.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.HeaderView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSectionAdapter<T> extends SectionAdapter {
    private final List<ViewFactory> _headerViews = new ArrayList<>();
    private final List<ViewFactory> _footerViews = new ArrayList<>();
    private final Context _context;
    /**
     * isEmpty reads this list, while row counts come from getInnerCount, so the two can disagree
     * if a subclass does not keep them in step.
     */
    protected List<T> _list;
    /**
     * When true, header and footer views also count against emptiness.
     */
    private boolean _calculateEmptyByAllViews = false;

    /**
     * Builds one header or footer row and says whether that row is enabled.
     */
    public static interface ViewFactory {
        public boolean isViewEnabled();
    
        public View getView(Context context, LayoutInflaterWrapper inflaterWrapper, ViewGroup container);
    }
    
    public BaseSectionAdapter(Context context, List<T> list){
        _list = list;
        _context = context;
    }

    public BaseSectionAdapter(Context context) {
        this(context, new ArrayList<T>());
    }
    
    public final void bindToListView(ListView listView) {
        // Taps go through onClick, which acts only on inner rows, so tapping a header or footer
        // does nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                onClick(position);
            }
        });
        listView.setAdapter(this);
    }
    
    public final void setCalculateEmptyByAllViews(boolean calculateEmptyByAllViews) {
        _calculateEmptyByAllViews = calculateEmptyByAllViews;
    }
    
    @Override
    public final boolean isEmpty() {
        if (_calculateEmptyByAllViews) {
            // For example, no records with one header is not empty here, but it is empty in the
            // other branch.
            return _list.isEmpty() && _headerViews.isEmpty() && _footerViews.isEmpty();
        }
        else {
            return _list.isEmpty();
        }
    }
    
    public final void addHeaderView(ViewFactory viewFactory) {
        _headerViews.add(viewFactory);
        // Each add refreshes the list, since every later position moves down by one.
        notifyDataSetChanged();
    }
    
    public final void addFooterView(ViewFactory viewFactory) {
        _footerViews.add(viewFactory);
        notifyDataSetChanged();
    }
    
    private boolean isHeaderPosition(int position) {
        return position < _headerViews.size();
    }
    
    private boolean isInnerListPosition(int position) {
        // The inner range is [headers, headers + inner count); with 2 headers and 3 inner rows
        // that is 2 to 4.
        return position >= _headerViews.size() && position < _headerViews.size() + getInnerCount();
    }
    
    private int adjustListPosition(int position) {
        return position - _headerViews.size();
    }
    
    private int adjustFooterPosition(int position) {
        // With 2 headers and 3 inner rows, outer position 5 maps to footer 0.
        return position - _headerViews.size() - getInnerCount();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (isHeaderPosition(position)) {
            // Header and footer rows are built fresh on each call and convertView is ignored.
            return createHeaderFooterView(_headerViews.get(position), parent);
        }
        else if (isInnerListPosition(position)) {
            return getInnerView(adjustListPosition(position), getExactItem(position), convertView, parent);
        }
        else {
            return createHeaderFooterView(_footerViews.get(adjustFooterPosition(position)), parent);
        }
    }

    private View createHeaderFooterView(ViewFactory viewFactory, ViewGroup parent) {
        View view = viewFactory.getView(_context,
                LayoutInflaterWrapper.getInstance(parent), parent);
        if (View.GONE == view.getVisibility()) { // A gone view is replaced by an empty placeholder view
            view = new View(parent.getContext());
        }
        return view;
    }

    @Override
    public final int getCount() {
        return _headerViews.size() + _footerViews.size() + getInnerCount();
    }
    
    @Override
    public final Object getItem(int position) {
        return getExactItem(position);
    }
    
    private T getExactItem(int position) {
        if (isInnerListPosition(position)) {
            return getExactInnerItem(adjustListPosition(position));
        }
        else {
            return null;
        }
    }

    @Override
    public final long getItemId(int position) {
        // The id is the outer position, so ids shift whenever a header is added.
        return position;
    }
    
    @Override
    public final void onClick(int position) {
        if(isInnerListPosition(position)){
            onInnerClick(adjustListPosition(position), getExactItem(position));
        }
    }
    
    public abstract void onInnerClick(int innerPosition, T item);
    
    public abstract View getInnerView(int innerPosition, T innerItem, View convertView, ViewGroup parent);
    
    public abstract T getExactInnerItem(int innerPosition);

    public abstract int getInnerItemViewType(int innerPosition);

    public abstract int getInnerCount();

    @Override
    public final int getItemViewType(int position) {
        if (isInnerListPosition(position)) {
            return getInnerItemViewType(adjustListPosition(position));
        }
        else {
            // IGNORE_ITEM_VIEW_TYPE keeps ListView from recycling header and footer views into
            // inner rows.
            return IGNORE_ITEM_VIEW_TYPE;
        }
    }
    
    public final boolean isEnabled(int position) {
        if (isHeaderPosition(position)) {
            // A header's enabled state comes from its own factory; inner rows defer to the
            // subclass.
            return _headerViews.get(position).isViewEnabled();
        }
        else if (isInnerListPosition(position)) {
            return isInnerEnabled(adjustListPosition(position));
        }
        else {
            return _footerViews.get(adjustFooterPosition(position)).isViewEnabled();
        }
    }
    
    public abstract boolean isInnerEnabled(int innerPosition);
    
    public final boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each row, so the per-row rules above
        // take effect.
        return false;
    }
    
    /**
     * A factory for a plain enabled header row whose text comes from the localized string in the
     * given context.
     */
    public static class DefaultHeaderViewFactory implements ViewFactory {
        private final LS _header;
        
        public DefaultHeaderViewFactory(LS header) {
            _header = header;
        }
        
        @Override
        public View getView(Context context, LayoutInflaterWrapper inflaterWrapper, ViewGroup parent) {
            HeaderView headerField = FieldFactory.getHeaderField(parent);
            headerField.setText(_header.toString(context));
            return headerField;
        }
        
        @Override
        public boolean isViewEnabled() {
            return true;
        }
    }
}
