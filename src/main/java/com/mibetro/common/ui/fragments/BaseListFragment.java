/*
 * Base list screen fragment that hands nearly all list work to one ListHelper: building the view,
 * header and footer rows, decorations, selection, dragging, scrolling and saved state. Subclasses
 * change behaviour by overriding the ListActivity callbacks here. Most defaults defer to the
 * helper's default item handling or return empty lists, null or fixed flags. Data reaches the list
 * through onFillUI, which runs the parent's fill step first and then the helper's, and the helper
 * takes rows through getListItems. Selection is kept as row positions inside the helper, and the
 * action mode hooks read it from there before calling their position-list overloads.
 */
package com.mibetro.common.ui.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.EndlessScrollListener;
import com.mibetro.common.ui.activities.lists.ListActivity;
import com.mibetro.common.ui.activities.lists.ListHelper;
import com.mibetro.common.ui.activities.lists.ListItemViewHelper;
import com.mibetro.common.ui.activities.lists.decoration.DecorationProvider;
import com.mibetro.common.ui.activities.lists.decoration.DefaultDecorationProvider;
import com.mibetro.common.ui.activities.lists.diff.BaseDiffCallback;
import com.mibetro.common.ui.datasources.list.ListDataHolder;
import com.mibetro.common.ui.datasources.list.ListDataSource;
import com.mibetro.common.utils.tools.UITools;

import org.jetbrains.annotations.NotNull;

import java.util.Collections;
import java.util.List;

public abstract class BaseListFragment<T, DataSourceT extends ListDataSource<? extends T, ? extends DataHolderT>, DataHolderT extends ListDataHolder<T>>
        extends FragmentWithDataSource<DataSourceT, DataHolderT>
        implements ListActivity<T, DataHolderT> {

    /**
     * Created in each constructor and never replaced. Every list operation below delegates to it,
     * so it holds the list's selection, decorations and view state for the fragment's whole life.
     */
    @NotNull
    private final ListHelper<T, DataSourceT, DataHolderT> _helper;

    /**
     * Calls two overridable methods while the object is still being built. Overrides of
     * getDefaultItemBackgroundDecorationProvider and createDiffCallback therefore run before any
     * subclass field initializers and must not rely on subclass fields.
     */
    public BaseListFragment() {
        _helper = new ListHelper<>(this, getDefaultItemBackgroundDecorationProvider());
        _helper.setDiffCallback(createDiffCallback());
    }

    /**
     * Same setup as the default constructor, except that the helper is also given this layout
     * resource to use for the fragment's view.
     */
    public BaseListFragment(@LayoutRes int layoutId) {
        _helper = new ListHelper<>(this, layoutId, getDefaultItemBackgroundDecorationProvider());
        _helper.setDiffCallback(createDiffCallback());
    }

    /**
     * Read only once per instance, during construction, so overriding it changes the item
     * background decoration for the whole list.
     */
    @NotNull
    public DecorationProvider getDefaultItemBackgroundDecorationProvider() {
        return new DefaultDecorationProvider();
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        // The helper gets its context only here, so helper calls that need a context work only
        // after the fragment is attached.
        _helper.setContext(requireContext());
    }

    @Override
    public View createUI(@Nullable LayoutInflaterWrapper inflaterWrapper, @Nullable ViewGroup container) {
        return _helper.createUI(inflaterWrapper, container);
    }

    public void addListHeaderViewHelper(ListItemViewHelper helper) {
        _helper.addListHeaderViewHelper(helper);
    }

    public void setHeaderViews(List<ListItemViewHelper> headerViewHelpers) {
        _helper.setHeaderViews(headerViewHelpers);
    }

    public void addListFooterViewHelper(ListItemViewHelper helper) {
        _helper.addListFooterViewHelper(helper);
    }

    public void postAddListFooterViewHelper(final ListItemViewHelper helper) {
        _helper.postAddListFooterViewHelper(helper);
    }

    public void clearListHeaderViewHelpers() {
        _helper.clearListHeaderViewsHelpers();
    }

    public void clearListFooterViewHelpers() {
        _helper.clearListFooterViewHelpers();
    }

    public void removeListFooterViewHelper(ListItemViewHelper helper) {
        _helper.removeListFooterViewHelper(helper);
    }

    public void setScrollListener(@NotNull final EndlessScrollListener listener) {
        _helper.setScrollListener(listener);
    }

    public void scrollToTop() {
        _helper.scrollToTop();
    }

    @Override
    public void saveDataState(@NonNull BundleWriter bundleWriter) {
        super.saveDataState(bundleWriter);
        // Runs after the parent, so the list's own state is written after the fragment's data
        // state; restoreDataState below keeps the same order.
        _helper.saveDataState(bundleWriter);
    }

    @Override
    public void restoreDataState(@NonNull BundleReader bundleReader) {
        super.restoreDataState(bundleReader);
        _helper.restoreDataState(bundleReader);
    }

    @Override
    public void onFillUI(@NotNull DataHolderT dataHolder) {
        super.onFillUI(dataHolder);
        // The parent's fill step runs first, then the helper fills the list from the same holder.
        _helper.onFillUI(dataHolder);
    }

    /**
     * Returns null by default, so the helper is given a null diff callback unless a subclass
     * supplies one.
     */
    public BaseDiffCallback createDiffCallback() {
        return null;
    }

    @Override
    public List<T> getListItems(@NotNull DataHolderT dataHolder) {
        // Default source of list rows: the holder's records, passed through unchanged.
        return dataHolder.getRecords();
    }

    @Override
    public View createNoDataView(@NotNull LayoutInflaterWrapper inflaterWrapper, @NotNull ViewGroup container) {
        return _helper.createNoDataView(inflaterWrapper, container);
    }

    @Override
    public LS getNoDataText() {
        return _helper.getDefaultNoDataText(getDataSource());
    }

    @Override
    public void onSelect(T item, int position) {
        // By default, tapping an item toggles its selection at that position.
        _helper.toggleSelected(position);
    }

    @Override
    public long getItemId(T item, int position) {
        return _helper.getDefaultItemId(item);
    }

    @Override
    public int getItemViewTypeId(T item, int position) {
        return _helper.getDefaultItemViewTypeId(item);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflaterWrapper, ViewGroup parent, int viewTypeId) {
        return _helper.createDefaultItemView(parent, viewTypeId);
    }

    @Override
    public void fillItemView(@NotNull final View view, final T item, final int position, final int viewTypeId, List<Object> payloads) {
        // Drops the view type and payloads and forwards to the three-argument overload, so a
        // subclass that ignores partial updates can override just that one.
        fillItemView(view, item, position);
    }

    public void fillItemView(View view, T item, int position) {
        _helper.fillDefaultItemView(view, item);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return null;
    }

    @NonNull
    @Override
    public List<T> getAlwaysHeaderItems() {
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public List<T> getAlwaysFooterItems(DataHolderT dataHolder) {
        return Collections.emptyList();
    }

    @Override
    public T getNonEmptyListHeaderItem() {
        return null;
    }

    @Override
    public T getNonEmptyListFooterItem() {
        return null;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @NonNull
    @Override
    public ListHelper.ListItemStyle getListItemStyle() {
        return ListHelper.ListItemStyle.DEFAULT;
    }

    @Override
    public final void startDrag(final RecyclerView.ViewHolder viewHolder) {
        // Final, so a drag is always started through the helper.
        _helper.startDrag(viewHolder);
    }

    @Override
    public boolean isDragEnabled() {
        return false;
    }

    @Override
    public void onListItemsOrderChanged(List<T> items) {
    }

    @Override
    public boolean isSafeOnListItemClickListener() {
        return true;
    }

    @Override
    public boolean addDefaultDecorations() {
        return true;
    }

    public void updateDefaultDecorations() {
        _helper.updateDefaultDecorations();
    }

    @Override
    public void addItemDecoration(@NonNull final RecyclerView.ItemDecoration decoration) {
        _helper.addItemDecoration(decoration);
    }

    @Override
    public void removeItemDecoration(@NonNull final RecyclerView.ItemDecoration decoration) {
        _helper.removeItemDecoration(decoration);
    }

    @Override
    public void setDefaultListItemBackground(final View view) {
        _helper.setDefaultListItemBackground(view);
    }

    @Override
    public Drawable getItemRippleDrawable(final View view, final T item, final int position) {
        // Uses the selectable item background resolved from the wrapped context, which gives the
        // same drawable for every item and position.
        return UITools.fetchSelectableItemBackground(getWrappedContext());
    }

    public void notifyItemChanged(int position) {
        _helper.notifyItemChanged(position);
    }

    public void notifyItemChanged(int position, final Object payload) {
        _helper.notifyItemChanged(position, payload);
    }

    @Override
    public boolean showsCustomNoDataInList() {
        return false;
    }

    /**
     * Final: subclasses override the position-list overload instead, which runs after the parent's
     * preparation and receives the helper's current selection.
     */
    @Override
    public final void onPrepareActionModeMenu() {
        super.onPrepareActionModeMenu();
        onPrepareActionModeMenu(_helper.getSelected());
    }

    @Override
    public void onStartActionMode() {
        super.onStartActionMode();
        _helper.onStartActionMode();
    }

    @Override
    public void onCancelActionMode() {
        super.onCancelActionMode();
        _helper.onCancelActionMode();
    }

    public void onPrepareActionModeMenu(List<Integer> selected) {

    }

    @Override
    public final LS getActionModeTitle() {
        // Final for the same reason; the title comes from the overload below, whose default
        // returns null.
        return getActionModeTitle(_helper.getSelected());
    }

    public LS getActionModeTitle(List<Integer> selected) {
        return null;
    }

    /**
     * Selection is tracked as row positions, not item objects, so positions refer to the current
     * order of rows.
     */
    public final List<Integer> getSelectedPositions() {
        return _helper.getSelected();
    }

    public final void setSelected(List<Integer> selectedItems) {
        _helper.setSelected(selectedItems);
    }

    public final void setSelected(int position, boolean selected) {
        _helper.setSelected(position, selected);
    }

    public final boolean isSelected(int position) {
        return _helper.isSelected(position);
    }

    public final void toggleSelected(int position) {
        _helper.toggleSelected(position);
    }

    @Override
    public boolean isListItemsCheckable() {
        // Items are checkable only while action mode is active.
        return isInActionMode();
    }

    @Override
    public boolean isActionModeSupported() {
        // Off by default; subclasses opt in by overriding this method.
        return false;
    }
}
