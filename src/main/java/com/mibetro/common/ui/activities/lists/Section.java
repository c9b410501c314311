/*
 * Base for a list section with a single view type, whose rows are built and filled by subclass
 * hooks. A default header is added only when a title is given. Clicks on inner rows reach the
 * subclass as the item alone, and rows reuse the recycled view when one is offered.
 */
package com.mibetro.common.ui.activities.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.mibetro.common.localization.LS;

import java.util.List;

import timber.log.Timber;

public abstract class Section<T> extends BaseSectionAdapter<T> {

    protected final String TAG = getClass().getSimpleName();

    // region constructors
    public Section(Context context, List<T> list) {
        this(context, null, list);
    }

    public Section(Context context, LS headerTitle, List<T> list) {
        super(context, list);
        if (headerTitle != null) {
            addHeaderView(new DefaultHeaderViewFactory(headerTitle));
        }
    }
    // endregion

    @Override
    public void onInnerClick(int position, T t) {
        onClick(t);
    }

    @Override
    public int getInnerCount() {
        return _list.size();
    }

    @Override
    public T getExactInnerItem(int position) {
        return _list.get(position);
    }

    @Override
    public View getInnerView(int innerPosition, final T item, View convertView, final ViewGroup parent) {
        final View view;
        if (convertView == null) {
            view = createItemView();
        } else {
            view = convertView;
        }

        // Existing layout params are replaced so rows fill the width and wrap their height; the
        // debug log records each replacement.
        if (view.getLayoutParams() != null) {
            Timber.d("BaseListAdapter overrides layout params for view %s", view);
        }
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        fillItemView(view, item);
        return view;
    }

    @Override
    public int getInnerItemViewType(int position) {
        // Every row has type 0 and there is one type, so any recycled view came from
        // createItemView.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isInnerEnabled(int position) {
        return true;
    }

    public abstract View createItemView();

    public abstract void fillItemView(View view, T item);

    public abstract void onClick(T item);
}
