/*
 * Grouped list fragment whose rows are either section headers or ordinary items. Final methods
 * send view-type lookup, view creation and view filling to the header code here or to subclass
 * hooks for items, and throw for any other row type. createUI adds a background decoration and a
 * divider decoration that draws lines only between two consecutive non-header rows.
 */
package com.mibetro.common.ui.activities.lists;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.items.AbstractListItem;
import com.mibetro.common.ui.activities.lists.items.HeaderItem;
import com.mibetro.common.ui.activities.lists.items.ListItem;
import com.mibetro.common.ui.controls.DividerItemDecoration;
import com.mibetro.common.ui.controls.SectionHeaderView;
import com.mibetro.common.ui.controls.decoration.BaseBackgroundDecoration;
import com.mibetro.common.ui.controls.decoration.ItemBackgroundDecoration;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.datasources.list.ListDataHolder;
import com.mibetro.common.ui.datasources.list.ListDataSource;
import com.mibetro.common.ui.fragments.BaseListFragmentWithDataHolder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.enterprise.R;

public abstract class BaseGroupedListFragment<UIDataHolderT extends BaseDataHolder,
        DataSourceT extends ListDataSource<? extends AbstractListItem<?>, ? extends DataHolderT>,
        DataHolderT extends ListDataHolder<AbstractListItem<?>> & IEditDataHolder<UIDataHolderT>>
        extends BaseListFragmentWithDataHolder<UIDataHolderT, AbstractListItem<?>, DataSourceT, DataHolderT> {

    public BaseGroupedListFragment() {
    }

    public BaseGroupedListFragment(int layoutId) {
        super(layoutId);
    }

    /**
     * Returns a new decoration on each call; createUI calls it once.
     */
    public BaseBackgroundDecoration getBackgroundDecoration() {
        return new ItemBackgroundDecoration(getWrappedContext());
    }

    @Override
    public View createUI(LayoutInflaterWrapper layoutInflaterWrapper, ViewGroup parent) {
        View view = super.createUI(layoutInflaterWrapper, parent);
        // The background decoration is added before the divider, so the divider is registered
        // second.
        addItemDecoration(getBackgroundDecoration());
        addItemDecoration(getDividerItemDecoration());
        return view;
    }

    public DividerItemDecoration<AbstractListItem<?>> getDividerItemDecoration() {
        DividerItemDecoration<AbstractListItem<?>> divider = new DividerItemDecoration<>();
        divider.setDrawable(ContextCompat.getDrawable(getWrappedContext(), R.drawable.pin_line_divider_double_padded));
        divider.setItemDividerCallback(new DividerItemDecoration.ItemDividerCallback<AbstractListItem<?>>() {
            @Override
            public boolean showDividerAtPosition(AbstractListItem<?> item, AbstractListItem<?> nextItem) {
                return BaseGroupedListFragment.this.showDividerAtPosition(item, nextItem);
            }

            @Override
            public boolean showBeginningDivider() {
                // No divider is drawn before the first row or after the last.
                return false;
            }

            @Override
            public boolean showEndDivider() {
                return false;
            }
        });
        return divider;
    }

    public boolean showDividerAtPosition(AbstractListItem<?> item, @Nullable AbstractListItem<?> nextItem) {
        // A divider appears only between two items. For example, an item followed by a header gets
        // none, and the last row gets none because nextItem is null.
        return !item.isHeader() && nextItem != null && !nextItem.isHeader();
    }

    /**
     * All headers share one view type id. Item rows get theirs from getItemViewTypeIdImpl, and any
     * other row type throws.
     */
    @Override
    public final int getItemViewTypeId(AbstractListItem<?> item, int position) {
        if (item.isHeader()) {
            return R.id.recycler_view_type_section_header;
        } else if (item.isItem()) {
            return getItemViewTypeIdImpl(item, position);
        } else {
            throw new IllegalArgumentException("Unknown view type: " + item.getType());
        }
    }

    /**
     * By default every item row uses one view type; subclasses override this to return several.
     */
    public int getItemViewTypeIdImpl(AbstractListItem<?> item, int position) {
        return R.id.recycler_view_type_item;
    }

    @Override
    public final View createItemView(LayoutInflaterWrapper layoutInflaterWrapper, ViewGroup parent, int viewTypeId) {
        View view;
        // Any id other than the header id goes to the subclass, including custom ids from
        // getItemViewTypeIdImpl.
        if (R.id.recycler_view_type_section_header == viewTypeId) {
            view = createHeaderView(layoutInflaterWrapper, parent);
        } else {
            view = createItemViewImpl(layoutInflaterWrapper, parent, viewTypeId);
        }
        return view;
    }

    public abstract View createItemViewImpl(LayoutInflaterWrapper layoutInflaterWrapper, ViewGroup parent, int viewTypeId);


    public View createHeaderView(LayoutInflaterWrapper layoutInflaterWrapper, ViewGroup parent) {
        return layoutInflaterWrapper.inflate(R.layout.component_section_header, parent, false);
    }

    @Nullable
    @Override
    public Drawable getItemRippleDrawable(View itemView, AbstractListItem<?> abstractItem, int position) {
        // No ripple drawable is supplied for any row by default.
        return null;
    }

    @Override
    public final void fillItemView(View itemView, AbstractListItem<?> listItem, int position) {
        if (listItem.isHeader()) {
            fillHeaderView(itemView, (HeaderItem<?>) listItem);
        } else if (listItem.isItem()) {
            fillItemView(itemView, (ListItem<?>) listItem);
        } else {
            throw new IllegalArgumentException("Unknown view type: " + listItem.getType());
        }
    }

    public abstract void fillItemView(View itemView, ListItem<?> listItem);

    /**
     * The header title is hidden when its text is empty. The no-data row shows only when the
     * section has no entries and its no-data text is non-empty.
     */
    public void fillHeaderView(View itemView, HeaderItem<?> listItem) {
        final LS headerText = listItem.getDisplayableName();
        final SectionHeaderView headerTextView = (SectionHeaderView) itemView.findViewById(R.id.section_header);

        headerTextView.setText(headerText);
        headerTextView.setVisibility(StringTools.isEmpty(getContext(), headerText) ? View.GONE : View.VISIBLE);
        String noDataText = getString(listItem.getNoDataText());
        itemView.findViewById(R.id.section_header_no_data).setVisibility(listItem.isEmpty() && !StringTools.isEmpty(noDataText) ? View.VISIBLE : View.GONE);
        ((TextView) itemView.findViewById(R.id.section_header_no_data_text)).setText(noDataText);
    }

    @Override
    public final boolean addDefaultDecorations() {
        return false;
    }
}
