/*
 * A generic base activity that shows a data source's records as a list. It hands nearly all list
 * work to one ListHelper: building the layout, header and footer helpers, scrolling, decorations,
 * drag, selection and saved state. The ListActivity callbacks get plain defaults that subclasses
 * override: the holder's records are the items, with no fixed header or footer items, no drag and
 * no action mode. Lifecycle overrides call super before the helper, so the base activity's state
 * and UI are handled before the list's. Selection is kept in the helper as list positions; while
 * action mode is on, rows are checkable and a tap toggles the row.
 */
package com.mibetro.common.ui.activities.lists;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.core.ActivityWithDataSource;
import com.mibetro.common.ui.datasources.list.ListDataHolder;
import com.mibetro.common.ui.datasources.list.ListDataSource;
import com.mibetro.common.utils.tools.UITools;

import java.util.Collections;
import java.util.List;

/**
 * @noinspection unchecked
 */
public abstract class BaseListActivity<T, DataSourceT extends ListDataSource<?extends T, ?extends DataHolderT>, DataHolderT extends ListDataHolder<T>>
        extends ActivityWithDataSource<DataSourceT, DataHolderT>
        implements ListActivity<T, DataHolderT> {
    /**
     * The one helper for this activity, made in the constructor, which passes this activity as the
     * helper's source of list callbacks.
     */
    private final ListHelper<T, DataSourceT, DataHolderT> _helper;
    
    public BaseListActivity() {
        _helper = new ListHelper<>(this);
        // The helper also gets this activity as its context, right after construction and before
        // any UI is built.
        _helper.setContext(this);
    }
    
    public BaseListActivity(int listItemStyleId) {
        // The style id goes straight to the helper; the no-argument constructor leaves the style
        // to ListHelper's own default.
        _helper = new ListHelper<>(this, listItemStyleId);
        _helper.setContext(this);
    }

    @Override
    public int getCustomApplicationThemeId() {
        // Card-style lists return 0 here instead of the parent's custom theme id; any other style
        // keeps the parent's value.
        return ListHelper.ListItemStyle.CARD == getListItemStyle() 
                ? 0 
                : super.getCustomApplicationThemeId();
    }

    @Override
    public void createUI() {
        // The helper builds the whole list layout under the platform content frame, and that view
        // then replaces the activity's content.
        final ViewGroup contentRoot = findViewById(android.R.id.content);
        final LayoutInflaterWrapper layoutInflater = LayoutInflaterWrapper.getInstance(contentRoot);
        final View ui = _helper.createUI(layoutInflater, contentRoot);
        
        setContentView(ui);
    }

    public void addListHeaderViewHelper(ListItemViewHelper helper) {
        _helper.addListHeaderViewHelper(helper);
    }

    public void setHeaderViews(List<ListItemViewHelper> headerViewHelpers) {
        _helper.setHeaderViews(headerViewHelpers);
    }

    public void addListFooterViewHelper(ListItemViewHelper footerViewHelper) {
        _helper.addListFooterViewHelper(footerViewHelper);
    }

    public void postAddListFooterViewHelper(ListItemViewHelper footerViewHelper) {
        _helper.postAddListFooterViewHelper(footerViewHelper);
    }

    public void clearListHeaderViewHelpers() {
        _helper.clearListHeaderViewsHelpers();
    }

    public void clearListFooterViewHelpers() {
        _helper.clearListFooterViewHelpers();
    }

    public void removeListFooterViewHelper(ListItemViewHelper footerViewHelper) {
        _helper.removeListFooterViewHelper(footerViewHelper);
    }

    public void setScrollListener(EndlessScrollListener scrollListener) {
        _helper.setScrollListener(scrollListener);
    }

    public void scrollToTop() {
        _helper.scrollToTop();
    }

    @Override
    public void saveDataState(BundleWriter bundleWriter) {
        // Super writes first and the helper second, so restoreDataState must read in the same
        // order.
        super.saveDataState(bundleWriter);
        _helper.saveDataState(bundleWriter);
    }

    @Override
    public void restoreDataState(BundleReader bundleReader) {
        super.restoreDataState(bundleReader);
        _helper.restoreDataState(bundleReader);
    }

    @Override
    public void onFillUI(DataHolderT dataHolder) {
        // Super fills the rest of the UI first, then the helper rebinds the list from the same
        // data holder.
        super.onFillUI(dataHolder);
        _helper.onFillUI(dataHolder);
    }

    @Override
    public List<T> getListItems(DataHolderT dataHolder) {
        // By default the items are the holder's records with no filtering or reordering.
        return dataHolder.getRecords();
    }

    @Override
    public View createNoDataView(final LayoutInflaterWrapper inflaterWrapper, ViewGroup parent) {
        return _helper.createNoDataView(inflaterWrapper, parent);
    }

    @Override
    public LS getNoDataText() {
        return _helper.getDefaultNoDataText(getDataSource());
    }

    @Override
    public boolean isListItemsCheckable() {
        // Rows show as checkable only while action mode is on.
        return isInActionMode();
    }

    @Override
    public void onSelect(T item, int position) {
        // The default tap toggles the selection flag at this position, whether or not action mode
        // is active.
        toggleSelected(position);
    }

    @Override
    public long getItemId(T item, int position) {
        return _helper.getDefaultItemId(item);
    }

    @Override
    public boolean hasStableIds() {
        // Ids are reported as not stable, which matches getItemId's default coming from the
        // helper.
        return false;
    }

    @Override
    public int getItemViewTypeId(T item, int position) {
        return _helper.getDefaultItemViewTypeId(item);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflaterWrapper, ViewGroup parent, int typeId) {
        return _helper.createDefaultItemView(parent, typeId);
    }

    @Override
    public void fillItemView(View convertedView, T item, int position, int typeId, List<Object> payloads) {
        // The view type and payloads are dropped, so subclasses that need only the item and
        // position can override the three-argument form.
        fillItemView(convertedView, item, position);
    }

    public void fillItemView(View convertedView, T item, int position) {
        _helper.fillDefaultItemView(convertedView, item);
    }

    @Override
    public List<T> getAlwaysHeaderItems() {
        return Collections.emptyList();
    }

    @Override
    public List<T> getAlwaysFooterItems(DataHolderT dataHolder) {
        return Collections.emptyList();
    }

    @Override
    public T getNonEmptyListFooterItem() {
        return null;
    }

    @Override
    public T getNonEmptyListHeaderItem() {
        return null;
    }

    @Override
    public void onListItemsOrderChanged(List<T> newItems) {
    }

    @Override
    public ListHelper.ListItemStyle getListItemStyle() {
        return ListHelper.ListItemStyle.DEFAULT;
    }

    @Override
    public final void startDrag(RecyclerView.ViewHolder viewHolder) {
        // Final, so drag always goes through the helper's drag handling.
        _helper.startDrag(viewHolder);
    }

    @Override
    public boolean isDragEnabled() {
        return false;
    }

    public void updateDefaultDecorations() {
        _helper.updateDefaultDecorations();
    }

    @Override
    public boolean addDefaultDecorations() {
        return true;
    }

    @Override
    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        _helper.addItemDecoration(decoration);
    }

    @Override
    public void removeItemDecoration(RecyclerView.ItemDecoration decoration) {
        _helper.removeItemDecoration(decoration);
    }

    @Override
    public void setDefaultListItemBackground(View view) {
        _helper.setDefaultListItemBackground(view);
    }

    @Override
    public boolean showsCustomNoDataInList() {
        return false;
    }

    @Override
    public Drawable getItemRippleDrawable(View view, T item, int position) {
        // Each call fetches the theme's selectable-item background anew, so rows do not share one
        // drawable instance.
        return UITools.fetchSelectableItemBackground(this);
    }

    @Override
    public boolean isSafeOnListItemClickListener() {
        return true;
    }

    public void notifyItemChanged(int position) {
        _helper.notifyItemChanged(position);
    }

    @Override
    public boolean isActionModeSupported() {
        return false;
    }

    @Override
    public void onStartActionMode() {
        super.onStartActionMode();
        // The helper's action-mode switch runs after super, so the base activity's action-mode
        // state is already set.
        _helper.onStartActionMode();
    }

    @Override
    public void onCancelActionMode() {
        super.onCancelActionMode();
        _helper.onCancelActionMode();
    }

    /**
     * @noinspection EmptyMethod
     */
    public void onPrepareActionModeMenu(List<Integer> selected) {
    }

    @Override
    public final void onPrepareActionModeMenu() {
        // Final: subclasses hook in through the overload that takes the selected positions, which
        // is called after super has prepared the menu.
        super.onPrepareActionModeMenu();
        onPrepareActionModeMenu(_helper.getSelected());
    }

    public LS getActionModeTitle(List<Integer> selected) {
        return null;
    }

    @Override
    public final LS getActionModeTitle() {
        // Final for the same reason; the default overload returns null.
        return getActionModeTitle(_helper.getSelected());
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return null;
    }

    public final List<Integer> getSelected() {
        // Selection is a list of adapter positions held by the helper.
        return _helper.getSelected();
    }

    public final void setSelected(List<Integer> selected) {
        _helper.setSelected(selected);
    }

    public final void setSelected(int position, boolean selected) {
        _helper.setSelected(position, selected);
    }

    public final boolean isSelected(int position) {
        return _helper.isSelected(position);
    }

    public final void clearSelected() {
        _helper.clearSelected();
    }

    public final void toggleSelected(int position) {
        _helper.toggleSelected(position);
    }

}
