/*
 * Connects a RecyclerView list to a ListActivity. It builds the adapter, inflates the layout and
 * attaches a layout manager, default decorations and drag support. Taps and long presses from the
 * adapter go back to the activity as selection or plain clicks. Each onFillUI builds the shown
 * rows from the activity's items plus its header and footer items. setContext must run before
 * createUI, because createUI attaches the adapter that setContext creates, and the methods that
 * use _recyclerView need createUI first. State read by restoreDataState is held until the next
 * onFillUI applies it.
 */
package com.mibetro.common.ui.activities.lists;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.decoration.DecorationProvider;
import com.mibetro.common.ui.activities.lists.decoration.DefaultDecorationProvider;
import com.mibetro.common.ui.activities.lists.diff.BaseDiffCallback;
import com.mibetro.common.ui.controls.AbstractSafeClickListener;
import com.mibetro.common.ui.controls.DividerItemDecoration;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.datasources.list.ListDataHolder;
import com.mibetro.common.ui.datasources.list.ListDataSource;
import com.mibetro.common.ui.filters.EnumWrapper;
import com.mibetro.common.utils.ObjectWithId;
import com.mibetro.corrigonet.staticdata.StaticData;
import com.mibetro.enterprise.R;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * T is the row item type. The activity pulls the visible items out of a DataHolderT in onFillUI.
 */
public class ListHelper<T, DataSourceT extends ListDataSource<? extends T, ? extends DataHolderT>, DataHolderT extends ListDataHolder<T>> {
    /**
     * Bundle key for the adapter's saved state, such as its selection.
     */
    private static final String STATE_KEY_ADAPTER = "__adapterState__";
    /**
     * Bundle key for the layout manager's saved scroll state.
     */
    private static final String LIST_STATE_KEY = "__listState__";

    private final ListActivity<T, DataHolderT> _activity;
    private RecyclerView _recyclerView;
    private RecyclerListAdapter<T> _recyclerAdapter;
    private ItemTouchHelper _recyclerTouchHelper;
    /**
     * Adapter state read from a bundle and not yet applied. onFillUI applies it once and clears
     * it, and saveDataState writes it back in place of the live state while it is pending.
     */
    private RecyclerListAdapter.SavedState _adapterState;
    private final int _layoutResID;
    /**
     * Supplies the default item background decoration. The provider may return null, and then no
     * background is added.
     */
    private final DecorationProvider _decorationProviderDefaultItemBackground;
    /**
     * Decorations this helper added itself, kept so they can be removed before new ones are added.
     */
    private RecyclerView.ItemDecoration _defaultBackgroundDecoration;
    private RecyclerView.ItemDecoration _defaultDividerDecoration;
    private RecyclerView.LayoutManager _layoutManager;
    private Context _context;
    private BaseDiffCallback<T> _diffCallback;
    private Parcelable _lastListState;

    /**
     * Uses the base_offline_list layout and a DefaultDecorationProvider.
     */
    public ListHelper(@NonNull ListActivity<T, DataHolderT> activity) {
        this(activity, R.layout.base_offline_list);
    }

    public ListHelper(@NonNull ListActivity<T, DataHolderT> activity, @NonNull DecorationProvider decorationProviderDefaultItemBackground) {
        this(activity, R.layout.base_offline_list, decorationProviderDefaultItemBackground);
    }

    public ListHelper(@NonNull ListActivity<T, DataHolderT> activity, int layoutResID) {
        this(activity, layoutResID, new DefaultDecorationProvider());
    }

    public ListHelper(@NonNull ListActivity<T, DataHolderT> activity, int layoutResID, @NonNull DecorationProvider decorationProviderDefaultItemBackground) {
        _activity = activity;
        _layoutResID = layoutResID;
        _decorationProviderDefaultItemBackground = decorationProviderDefaultItemBackground;
    }

    /**
     * When set, onFillUI hands it to setList along with the new items; when null, the plain
     * setList is used.
     */
    public void setDiffCallback(BaseDiffCallback diffCallback) {
        _diffCallback = diffCallback;
    }

    /**
     * Each call builds a new adapter, so this must run before createUI attaches the adapter to the
     * view. _context is also needed later for the fallback layout manager and the divider
     * drawables.
     */
    public void setContext(Context context) {
        _context = context;

        _recyclerAdapter = new RecyclerListAdapter<>(_activity);
        // Kept off until onFillUI decides, from showsCustomNoDataInList, whether the adapter shows
        // its own empty-list row.
        _recyclerAdapter.setShowNoDataOnEmptyList(false);
        // The Pair carries the tapped item and its adapter position, and both are passed on to the
        // activity.
        _recyclerAdapter.setClickListener(new SafeOnListItemClickListener<Pair<T, Integer>>(_activity) {
            @Override
            public void handle(Pair<T, Integer> data) {
                ListHelper.this.onClick(data);
            }

            @Override
            public void onLongClick(Pair<T, Integer> data) {
                ListHelper.this.onLongClick(data);
            }
        });

        // Reordering from a drag is only reported while the activity has drag enabled.
        _recyclerAdapter.setOrderChangeListener(list -> {
            if (_activity.isDragEnabled()) {
                _activity.onListItemsOrderChanged(list);
            }
        });
    }

    /**
     * The inflated root is returned, and its RecyclerView becomes the target of every later call
     * that uses _recyclerView.
     */
    public View createUI(@NonNull LayoutInflaterWrapper inflater, @Nullable ViewGroup container) {
        View rv = inflater.inflate(_layoutResID, container, false);

        RecyclerView recyclerView = rv.findViewById(R.id.base_recycler);
        if (recyclerView == null) {
            throw new IllegalStateException("layout passed to createListUI should contain RecyclerView with ID = R.id.base_recycler");
        }

        _layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(_layoutManager);
        updateDefaultDecorations(recyclerView);

        // Long-press drag is off in ItemMoveCallback, so a drag starts only through startDrag.
        ItemTouchHelper.Callback callback = new ItemMoveCallback(_recyclerAdapter);
        _recyclerTouchHelper = new ItemTouchHelper(callback);
        _recyclerTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(_recyclerAdapter);

        _recyclerView = recyclerView;
        return rv;
    }

    /**
     * Uses the activity's own layout manager if it gives one, and otherwise a default
     * LinearLayoutManager.
     */
    private RecyclerView.LayoutManager createLayoutManager() {
        RecyclerView.LayoutManager layoutManager = _activity.getLayoutManager();
        return layoutManager != null ? layoutManager : new LinearLayoutManager(_context);
    }

    /**
     * In checkable lists a tap goes to onSelect. Otherwise the activity gets onClick, and the row
     * is rebound only if the activity asks for it.
     */
    private void onClick(Pair<T, Integer> data) {
        if (_activity.isListItemsCheckable()) {
            _activity.onSelect(data.first, data.second);
        } else {
            _activity.onClick(data.first, data.second);
            if (_activity.isNeedInvalidateAfterClick()) {
                notifyItemChanged(data.second);
            }
        }
    }

    /**
     * A long press always goes to selection, whether or not items are checkable.
     */
    private void onLongClick(Pair<T, Integer> data) {
        _activity.onSelect(data.first, data.second);
    }

    /**
     * Rebinds every row so each can show its selection state for action mode.
     */
    public void onStartActionMode() {
        _recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the selection without calling updateActionModeState, unlike clearSelected.
     */
    public void onCancelActionMode() {
        _recyclerAdapter.clearSelected();
    }

    public List<Integer> getSelected() {
        return _recyclerAdapter.getSelectedPositions();
    }

    public void setSelected(List<Integer> ids) {
        _recyclerAdapter.setSelected(ids);

        updateActionModeState();
    }

    public void setSelected(int position, boolean selected) {
        _recyclerAdapter.setSelected(position, selected);

        updateActionModeState();
    }

    public boolean isSelected(int position) {
        return _recyclerAdapter.isSelected(position);
    }

    public void toggleSelected(int position) {
        _recyclerAdapter.toggleSelected(position);

        updateActionModeState();
    }

    public void clearSelected() {
        _recyclerAdapter.clearSelected();

        updateActionModeState();
    }

    /**
     * Tells the activity whether at least one position is selected, but only if it supports action
     * mode.
     */
    private void updateActionModeState() {
        if (_activity.isActionModeSupported()) {
            _activity.updateActionModeState(_recyclerAdapter.getSelectedPositions().size() > 0);
        }
    }

    public void addListHeaderViewHelper(ListItemViewHelper viewHelper) {
        _recyclerAdapter.addHeaderViewHelper(viewHelper);
    }

    public void setHeaderViews(final List<ListItemViewHelper> items) {
        _recyclerAdapter.setHeaderViews(items);
    }

    public void addListFooterViewHelper(ListItemViewHelper viewHelper) {
        _recyclerAdapter.addFooterViewHelper(viewHelper);
    }

    /**
     * Posted, so the footer is added after the view's pending work runs. This needs createUI to
     * have run.
     */
    public void postAddListFooterViewHelper(final ListItemViewHelper viewHelper) {
        _recyclerView.post(new Runnable() {
            @Override
            public void run() {
                _recyclerAdapter.addFooterViewHelper(viewHelper);
            }
        });
    }

    public void clearListHeaderViewsHelpers() {
        _recyclerAdapter.clearHeaderViewHelpers();
    }

    public void clearListFooterViewHelpers() {
        _recyclerAdapter.clearFooterViewHelpers();
    }

    public void removeListFooterViewHelper(ListItemViewHelper viewHelper) {
        _recyclerAdapter.removeFooterViewHelper(viewHelper);
    }

    /**
     * Needs createUI to have run for both _recyclerView and _layoutManager. The callback passes on
     * only the page and total count.
     */
    public void setScrollListener(final EndlessScrollListener listener) {
        _recyclerView.setOnScrollListener(new EndlessRecyclerScrollListener(_layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                listener.onLoadMore(page, totalItemsCount);
            }
        });
    }

    /**
     * Scrolls the list to the top
     */
    public void scrollToTop() {
        _recyclerView.clearFocus();
        _recyclerView.smoothScrollBy(0, 0);
        // The jump to position 0 is posted, so it runs after the focus clear and the scroll call
        // above have been handled.
        _recyclerView.post(new Runnable() {
            @Override
            public void run() {
                _layoutManager.scrollToPosition(0);
            }
        });
    }

    public void saveDataState(@NonNull BundleWriter bundleWriter) {
        // A restored state that is still pending wins over the live one. So after restoreDataState
        // with no onFillUI in between, saving writes the same state back.
        Parcelable listState = _lastListState != null ? _lastListState : _layoutManager.onSaveInstanceState();
        bundleWriter.putParcelable(LIST_STATE_KEY, listState);

        RecyclerListAdapter.SavedState adapterState = _adapterState != null ? _adapterState : _recyclerAdapter.saveState();
        bundleWriter.putMibetroParcelable(STATE_KEY_ADAPTER, adapterState);
    }

    public void restoreDataState(@NonNull BundleReader bundleReader) {
        // Only stored here; onFillUI applies both states after the next data fill.
        _lastListState = bundleReader.getParcelable(LIST_STATE_KEY);
        _adapterState = (RecyclerListAdapter.SavedState) bundleReader.getMibetroParcelable(STATE_KEY_ADAPTER);
    }

    /**
     * Rows are built in this order: always-header items, the non-empty header, the items, the
     * always-footer items, then the non-empty footer. For example, one always-header H, items a
     * and b, and non-null extras NH and NF give [H, NH, a, b, NF]. If there are no items, only H
     * stays.
     */
    public void onFillUI(DataHolderT dataHolber) {
        List<T> items = _activity.getListItems(dataHolber);

        // The extra 3 slots are only a size hint for the ArrayList.
        ArrayList<T> realItems = new ArrayList<>(items.size() + 3);
        realItems.addAll(_activity.getAlwaysHeaderItems());

        if (items.size() > 0) {
            T mItem = _activity.getNonEmptyListHeaderItem();
            if (mItem != null) {
                realItems.add(mItem);
            }
        }

        realItems.addAll(items);

        realItems.addAll(_activity.getAlwaysFooterItems(dataHolber));

        if (items.size() > 0) {
            T mItem = _activity.getNonEmptyListFooterItem();
            if (mItem != null) {
                realItems.add(mItem);
            }
        }

        // A null no-data text id gives a null string here.
        _recyclerAdapter.setNoDataText(getNoDataTextString());
        _recyclerAdapter.setShowNoDataOnEmptyList(!_activity.showsCustomNoDataInList());
        if (_diffCallback == null) {
            _recyclerAdapter.setList(realItems);
        } else {
            _recyclerAdapter.setList(realItems, _diffCallback);
        }
        // Applied after setList so the restored state refers to the new rows, and cleared so it is
        // used only once.
        if (_adapterState != null) {
            _recyclerAdapter.restoreState(_adapterState);
            _adapterState = null;
        }

        // Covers an onFillUI that runs before createUI has made a layout manager.
        if (_layoutManager == null) {
            _layoutManager = createLayoutManager();
        }
        if (_lastListState != null) {
            _layoutManager.onRestoreInstanceState(_lastListState);
            _lastListState = null;
        }

        applyFlexboxLayoutManagerWorkaround();

        _activity.updateActionModeState(_recyclerAdapter.getSelectedPositions().size() > 0);
    }

    /**
     * Toggles the flex wrap of a {@link FlexboxLayoutManager} and restores the original value,
     * which makes the manager recompute its layout.
     */
    private void applyFlexboxLayoutManagerWorkaround() {
        if (_recyclerView == null) return;

        RecyclerView.LayoutManager layoutManager = _recyclerView.getLayoutManager();
        if (!(layoutManager instanceof FlexboxLayoutManager)) return;

        FlexboxLayoutManager flexboxLayoutManager = (FlexboxLayoutManager) layoutManager;
        int flexWrap = flexboxLayoutManager.getFlexWrap();
        // NOWRAP flips to WRAP, and any other value, such as WRAP_REVERSE, flips to NOWRAP. The
        // original value is then set back.
        int editedFlexWrap = flexWrap == FlexWrap.NOWRAP ? FlexWrap.WRAP : FlexWrap.NOWRAP;
        flexboxLayoutManager.setFlexWrap(editedFlexWrap);
        flexboxLayoutManager.setFlexWrap(flexWrap);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        // Posted because RecyclerView throws when a decoration is added or removed during layout
        // or scrolling.
        _recyclerView.post(() -> _recyclerView.addItemDecoration(decoration));
    }

    public void removeItemDecoration(RecyclerView.ItemDecoration decoration) {
        _recyclerView.post(() -> _recyclerView.removeItemDecoration(decoration));
    }

    /**
     * Re-applies the default decorations to the list
     */
    public void updateDefaultDecorations() {
        updateDefaultDecorations(_recyclerView);
    }

    /**
     * Removing the earlier defaults first means repeated calls replace them and never stack them.
     * When addDefaultDecorations returns false, the list is left without defaults.
     */
    private void updateDefaultDecorations(RecyclerView recyclerView) {
        if (_defaultBackgroundDecoration != null) {
            recyclerView.removeItemDecoration(_defaultBackgroundDecoration);
            _defaultBackgroundDecoration = null;
        }

        if (_defaultDividerDecoration != null) {
            recyclerView.removeItemDecoration(_defaultDividerDecoration);
            _defaultDividerDecoration = null;
        }

        if (_activity.addDefaultDecorations()) {
            boolean isMibetroX = _activity.getMibetroContext().isMibetroX();
            ListItemStyle listItemStyle = _activity.getListItemStyle();
            RecyclerView.ItemDecoration backgroundItemDecoration = _decorationProviderDefaultItemBackground.getDecoration(_context, isMibetroX, listItemStyle);
            if (backgroundItemDecoration != null) {
                recyclerView.addItemDecoration(backgroundItemDecoration);
                _defaultBackgroundDecoration = backgroundItemDecoration;
            }

            RecyclerView.ItemDecoration dividerDecoration = getDefaultDividerDecoration(isMibetroX, listItemStyle);
            if (dividerDecoration != null) {
                recyclerView.addItemDecoration(dividerDecoration);
                _defaultDividerDecoration = dividerDecoration;
            }
        }
    }

    @Nullable
    private RecyclerView.ItemDecoration getDefaultDividerDecoration(boolean isMibetroX, ListItemStyle listItemStyle) {
        if (ListItemStyle.CARD == listItemStyle) {
            return null;
        }

        final DividerItemDecoration dividerDecoration = new DividerItemDecoration<>();
        if (isMibetroX) {
            dividerDecoration.setDrawable(ContextCompat.getDrawable(_context, R.drawable.pin_line_divider_double_padded));
            dividerDecoration.setShowDividers(2);
        } else {
            dividerDecoration.setDrawable(ContextCompat.getDrawable(_context, R.drawable.pin_line_divider));
            dividerDecoration.setShowDividers(6);
            dividerDecoration.setShowHeaderDividers(6);
            dividerDecoration.setShowFooterDividers(6);
        }
        return dividerDecoration;
    }

    public View createNoDataView(@NonNull LayoutInflaterWrapper inflater,
                                 @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.component_no_data_error, container, false);
    }

    /**
     * Empty-list text comes from the shared default EmptyListTextHelper for the given data source.
     */
    public LS getDefaultNoDataText(DataSourceT _dataSource) {
        return EmptyListTextHelper.getDefaultHelper().getEmptyListText(_dataSource);
    }

    private String getNoDataTextString() {
        LS textId = _activity.getNoDataText();
        return textId == null ? null : _activity.getString(textId);
    }

    /**
     * Types are checked in order and the first match wins, so an item that is both StaticData and
     * ObjectWithId gives its server id. Items of none of these types get -1.
     */
    public long getDefaultItemId(T item) {
        if (item instanceof BaseOnlineListDataObject) {
            return ((BaseOnlineListDataObject) item).getServerId();
        }
        if (item instanceof StaticData) {
            return ((StaticData) item).getServerId();
        }
        if (item instanceof ObjectWithId) {
            return ((ObjectWithId) item).getId();
        }
        if (item instanceof EnumWrapper) {
            return ((EnumWrapper) item).getStableId();
        }
        return -1;
    }

    /**
     * viewType is ignored, so every default row is a label-and-arrow layout.
     */
    public View createDefaultItemView(@NonNull ViewGroup parent, int viewType) {
        return FieldFactory.getLabelArrowLayout(parent);
    }

    /**
     * Only a LabelIconLayout that shows a Displayable is supported. Any other pair logs the item
     * and throws, so custom rows must fill their own views.
     */
    public void fillDefaultItemView(View view, T item) {
        if (item == null) {
            throw new IllegalStateException("List item is null");
        }
        if ((view instanceof LabelIconLayout) && (item instanceof Displayable)) {
            LabelIconLayout labelIconLayout = (LabelIconLayout) view;
            labelIconLayout.setLabel(((Displayable) item).getDisplayableName());
            labelIconLayout.setChevronIconDrawable(true);
        } else {
            Timber.d("Failed Item: %s", item);
            throw new IllegalStateException("If you need custom layout you have to override fillItemView");
        }
    }

    @SuppressWarnings("unused")
    public void startDrag(@NonNull RecyclerView.ViewHolder viewHolder) {
        if (_recyclerTouchHelper != null) {
            _recyclerTouchHelper.startDrag(viewHolder);
        }
    }

    public void setDefaultListItemBackground(View viewById) {
        // Takes the drawable from the activity's wrapped context, not from _context.
        Drawable background = ContextCompat.getDrawable(_activity.getWrappedContext(), R.drawable.bg_list_item_default);
        viewById.setBackground(background);
    }

    public void notifyItemChanged(int position) {
        _recyclerAdapter.notifyListItemChanged(position);
    }

    public void notifyItemChanged(int position, Object payload) {
        _recyclerAdapter.notifyListItemChanged(position, payload);
    }

    /**
     * By default every item shares one view type, whatever the item is.
     */
    public int getDefaultItemViewTypeId(T item) {
        return R.id.recycler_view_type_item;
    }

    /**
     * Goes through the base class's onAbstractClick only when the activity opts in and items are
     * not checkable. In all other cases, checkable lists included, handle is called directly.
     */
    public static abstract class SafeOnListItemClickListener<T> extends AbstractSafeClickListener<T> implements OnListItemClickListener<T> {
        private final ListActivity<?, ?> _activity;

        public SafeOnListItemClickListener(ListActivity<?, ?> _activity) {
            this._activity = _activity;
        }

        @Override
        public final void onClick(T item) {
            if (_activity.isSafeOnListItemClickListener() && !_activity.isListItemsCheckable()) {
                onAbstractClick(item);
            } else {
                handle(item);
            }
        }
    }

    public interface OnListItemClickListener<T> {
        void onClick(T item);

        void onLongClick(T item);
    }

    public interface OnListItemsOrderChangedListener<T> {
        void onOrderChanged(List<T> items);
    }

    public enum ListItemStyle {
        DEFAULT,
        CARD
    }

    /**
     * Implemented by the adapter given to ItemMoveCallback, which reports drag moves, drag start
     * and drag end through it.
     */
    public interface ItemTouchHelperContract {
        void onRowMoved(RecyclerView.ViewHolder fromPosition, RecyclerView.ViewHolder toPosition);

        void onRowSelected(RecyclerListAdapter.ListItemViewHolder myViewHolder);

        void onRowClear(RecyclerListAdapter.ListItemViewHolder myViewHolder);
    }

    /**
     * Lets rows be dragged up and down, and turns off swiping and long-press drag.
     */
    public static class ItemMoveCallback extends ItemTouchHelper.Callback {
        private final ItemTouchHelperContract _adapter;

        public ItemMoveCallback(ItemTouchHelperContract adapter) {
            _adapter = adapter;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false; // drag is started explicitly via startDrag
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0); // drag UP, DOWN, no LEFT, RIGHT swipes
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // A drop onto a row of another view type is refused, so dragged items only swap with
            // rows of the same type.
            if (source.getItemViewType() != target.getItemViewType()) {
                return false;
            }

            _adapter.onRowMoved(source, target);
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // The holder is passed on only while a drag or swipe is active. The idle call and any
            // other holder type are skipped.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                if (viewHolder instanceof RecyclerListAdapter.ListItemViewHolder) {
                    RecyclerListAdapter.ListItemViewHolder myViewHolder = (RecyclerListAdapter.ListItemViewHolder) viewHolder;
                    _adapter.onRowSelected(myViewHolder);
                }
            }

            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Runs when the user lets go, so the adapter can undo the look it gave the row on
            // selection.
            super.clearView(recyclerView, viewHolder);

            if (viewHolder instanceof RecyclerListAdapter.ListItemViewHolder) {
                RecyclerListAdapter.ListItemViewHolder myViewHolder = (RecyclerListAdapter.ListItemViewHolder) viewHolder;
                _adapter.onRowClear(myViewHolder);
            }
        }
    }

}
