/*
 * Feeds a flat list of swipe-menu items into an Android list view as labelled rows. It also routes
 * row taps to one optional listener. setList replaces the contents and refreshes the view. getView
 * reuses recycled rows, styling only newly created ones, and binds each row's id, title and click
 * handler. The listener is read at tap time, so it can be set or swapped after rows are built.
 */
package com.mibetro.common.ui.swipemenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class SwipeNavigationAdapter<ActivityT extends MibetroUiContext> extends BaseAdapter {
    private final List<BaseSwipeNavItem<ActivityT>> _list = new ArrayList<BaseSwipeNavItem<ActivityT>>();
    private SwipeNavigationClickListener<ActivityT> _clickListener = null;
    private final ActivityT _activity;

    public SwipeNavigationAdapter(final ActivityT activity) {
        _activity = activity;
    }

    @Override
    public int getCount() {
        return _list.size();
    }

    @Override
    public Object getItem(int position) {
        return _list.get(position);
    }

    /**
     * Copies the given list into the adapter's own list, so later changes to the caller's list are
     * not shown until setList is called again.
     */
    public void setList(final List<BaseSwipeNavItem<ActivityT>> list) {
        _list.clear();
        _list.addAll(list);
        notifyDataSetChanged();
    }

    public void setClickListener(final SwipeNavigationClickListener<ActivityT> clickListener) {
        _clickListener = clickListener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        LabelIconLayout labelArrowLayout = (LabelIconLayout) createView(view, container);

        final BaseSwipeNavItem<ActivityT> navItem = _list.get(position);
        final int id = navItem.getId();
        // A zero id, such as the root container's, leaves the view id as it is.
        if (id != 0) {
            labelArrowLayout.setId(id);
        }
        // Shows getTitle, not the display name, so a sub-menu title never appears in this list.
        labelArrowLayout.setLabel(navItem.getTitle());

        labelArrowLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                // With no listener set, taps are ignored.
                if (_clickListener == null) {
                    return;
                }
                _clickListener.onClick(navItem, position);
            }
        });
        return labelArrowLayout;
    }

    /**
     * Only inflates and styles a row when no recycled view is given. A recycled view keeps its
     * earlier style, so the text appearance and background are set only here.
     */
    private View createView(View convertView, final ViewGroup container) {
        View view = convertView;
        if (view == null) {
            view = FieldFactory.getLabelArrowLayout(container);
            LabelIconLayout labelArrowLayout = (LabelIconLayout)view;
            labelArrowLayout.setLabelTextAppearance(R.style.TextAppearance_White);
            labelArrowLayout.setBackgroundResource(
                    sdk.pendo.io.R.drawable.abc_list_selector_holo_dark);
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions: the third row has id 2.
        return position;
    }

    public interface SwipeNavigationClickListener<ActivityT extends MibetroUiContext> {
        void onClick(BaseSwipeNavItem<ActivityT> item, int position);
    }

}
