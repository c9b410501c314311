/*
 * Shows a typed item list in a RecyclerView between header and footer rows, with an optional
 * no-data row, in the global order headers, no-data row, list items, footers. The hosting
 * ListActivity supplies view types, ids, item views and binding for list items, while each
 * ListItemViewHelper builds and fills its own header or footer view, its list item id serving as
 * both view type and id. The converters below map global positions to positions inside each part,
 * and all of them depend on showNoData(). Selection is kept per list position and saved through
 * SavedState, and drag moves reorder the list and report the new order.
 */
package com.mibetro.common.ui.activities.lists;

import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.Notification;
import com.mibetro.common.ui.NotificationListView;
import com.mibetro.common.ui.activities.lists.diff.BaseDiffCallback;
import com.mibetro.common.ui.activities.lists.diff.FootersUpdateCallback;
import com.mibetro.common.ui.activities.lists.diff.HeaderFooterDiffCallback;
import com.mibetro.common.ui.activities.lists.diff.HeadersUpdateCallback;
import com.mibetro.common.ui.activities.lists.diff.ListItemsUpdateCallback;
import com.mibetro.common.ui.controls.DividerItemDecoration;
import com.mibetro.common.ui.controls.layout.LayoutWithDragHandle;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

/**
 * Класс RecyclerView.Adapter для {@link RecyclerView}
 */
public class RecyclerListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListHelper.ItemTouchHelperContract {

    /**
     * Header helpers in display order; a header's global position equals its index here. The list
     * is final and refilled in place by setHeaderViews.
     */
    private final List<ListItemViewHelper> _headerViewHelpers = new ArrayList<>();
    private final List<ListItemViewHelper> _footerViewHelpers = new ArrayList<>();
    /**
     * Inner items; starts empty and is replaced by a fresh copy on each setList, so later changes
     * to the caller's list do not reach the adapter. Drag moves reorder it in place.
     */
    private List<T> _list = Collections.emptyList();
    /**
     * Text for the no-data row; the row only appears while StringTools does not report this text
     * as empty.
     */
    private String _noDataText;
    /**
     * Selection flags keyed by list position, not global position; a missing key reads as false.
     */
    private SparseBooleanArray _selectedStates = new SparseBooleanArray();

    private final ListActivity<T, ?> _activity;
    /**
     * Receives the item and its list position on click and long click; it is captured into every
     * list row at bind time.
     */
    private ListHelper.OnListItemClickListener<Pair<T, Integer>> _clickListener = null;
    /**
     * A non-null listener turns on drag handles in rows and is handed the reordered list after
     * each move.
     */
    private ListHelper.OnListItemsOrderChangedListener<T> _orderChangeListener = null;
    private boolean _showNoDataOnEmptyList = true;

    // region конструктор
    public RecyclerListAdapter(ListActivity<T, ?> activity) {
        _activity = activity;
        // With stable ids on, getItemId below supplies the id of every row, including headers,
        // footers and the no-data row.
        setHasStableIds(activity.hasStableIds());
    }
    // endregion

    @Override
    public int getItemViewType(int position) {
        // With 2 headers and the no-data row shown, global 2 is the no-data row; the list is empty
        // then, so footers start at 3.
        if (isNoDataPosition(position)) {
            return R.id.recycler_view_type_no_data;
        } else if (isHeaderListPosition(position) || isFooterListPosition(position)) {
            return getHeaderOrFooterViewType(position);
        } else {
            // The activity picks the type from the item and its list position; e.g. global 5 with
            // 2 headers and no no-data row is list index 3.
            return _activity.getItemViewTypeId(
                    _list.get(convertGlobalToListPosition(position)),
                    convertGlobalToListPosition(position)
            );
        }
    }

    @Override
    public long getItemId(int position) {
        // Goes through the view type so each kind of row takes its own path: 0 for the no-data
        // row, the helper's list item id for headers and footers, and the activity's id for list
        // items.
        int itemViewType = getItemViewType(position);
        if (itemViewType == R.id.recycler_view_type_no_data) {
            return 0;
        } else if (isHeaderOrFooterViewType(itemViewType)) {
            return getHeaderOrFooterId(itemViewType);
        } else {
            return _activity.getItemId(
                    getInnerItem(position),
                    convertGlobalToListPosition(position)
            );
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflaterWrapper inflater = LayoutInflaterWrapper.getInstance(parent);

        // The no-data view is built by the activity; a header or footer view comes from the helper
        // whose list item id equals the view type.
        if (viewType == R.id.recycler_view_type_no_data) {
            return new NoDataViewHolder(_activity.createNoDataView(inflater, parent));
        } else if (isHeaderOrFooterViewType(viewType)) {
            View itemView = createViewByViewType(viewType, inflater, parent);
            return new HeaderFooterViewHolder(itemView);
        } else {
            View itemView = _activity.createItemView(inflater, parent, viewType);
            return new ListItemViewHolder(itemView);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // unused
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The default implementation forwards to the two-argument onBindViewHolder, which is empty
        // here, so all binding happens below.
        super.onBindViewHolder(holder, position, payloads);

        // The type is recomputed from the position and must match the type the holder was created
        // with, or the casts below fail.
        int viewType = getItemViewType(position);
        if (viewType == R.id.recycler_view_type_no_data) {
            NoDataViewHolder noDataViewHolder = (NoDataViewHolder) holder;
            // Fills the text and hides the row whenever showNoData() is false.
            noDataViewHolder.fillUi(_noDataText, showNoData());
        } else if (isHeaderOrFooterViewType(viewType)) {
            HeaderFooterViewHolder headerFooterViewHolder = (HeaderFooterViewHolder) holder;
            fillHeaderOrFooterView(headerFooterViewHolder, viewType);
        } else {
            ListItemViewHolder listItemViewHolder = (ListItemViewHolder) holder;
            // Payloads are passed on so the row and the activity can tell a selection-only update
            // from a full bind.
            listItemViewHolder.fillUi(
                    _activity,
                    getInnerItem(position),
                    convertGlobalToListPosition(position),
                    viewType, _clickListener, payloads,
                    isDragEnabled()
            );
        }
    }

    @Override
    public int getItemCount() {
        // The header count already includes the no-data row; e.g. 2 headers, 1 footer and an empty
        // list with no-data text give 2 + 1 + 1 + 0 = 4.
        return getAllHeaderViewsCount() + _footerViewHelpers.size() + _list.size();
    }

    @Override
    public void onRowMoved(RecyclerView.ViewHolder fromViewHolder, RecyclerView.ViewHolder toViewHolder) {
        int fromGlobalPosition = fromViewHolder.getAdapterPosition();
        int toGlobalPosition = toViewHolder.getAdapterPosition();

        if (isInnerListPosition(fromGlobalPosition) && isInnerListPosition(toGlobalPosition)) {  // skip header views and footer views
            int fromPosition = convertGlobalToListPosition(fromViewHolder.getAdapterPosition());
            int toPosition = convertGlobalToListPosition(toViewHolder.getAdapterPosition());
            // Adjacent swaps slide the dragged item one step at a time; moving list index 1 to 3
            // swaps (1,2) then (2,3), so the item lands at 3 and the two items it passed shift up
            // by one.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(_list, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(_list, i, i - 1);
                }
            }
            // RecyclerView is notified with global positions, then the listener gets the reordered
            // list itself.
            notifyItemMoved(fromGlobalPosition, toGlobalPosition);
            _orderChangeListener.onOrderChanged(_list);
        }
    }

    @Override
    public void onRowSelected(ListItemViewHolder viewHolder) {
        // The view stays marked selected while its row is dragged; onRowClear below resets it.
        viewHolder.setSelected(true);
    }

    @Override
    public void onRowClear(ListItemViewHolder viewHolder) {
        viewHolder.setSelected(false);
    }

    private boolean showNoData() {
        // True only when enabled, the list is empty and there is text; it adds one to
        // getAllHeaderViewsCount, so every list and footer position shifts by one.
        return _showNoDataOnEmptyList && _list.isEmpty() && !StringTools.isEmpty(_noDataText);
    }


    // region Работа с хедер вью и футер вью

    public int getAllHeaderViewsCount() {
        // The no-data row counts as a header, which is why list and footer conversions subtract
        // this value rather than the header list size.
        return _headerViewHelpers.size() + (showNoData() ? 1 : 0);
    }

    public int getAllFooterViewsCount() {
        return _footerViewHelpers.size();
    }

    /**
     * Получает тип вью для заданного headerOrFooterPosition
     *
     * @param headerOrFooterPosition позиция хедера или футера
     * @return тип вью
     */
    public int getHeaderOrFooterViewType(int headerOrFooterPosition) {
        ListItemViewHelper viewHelper;
        if (isHeaderListPosition(headerOrFooterPosition)) {
            // Headers start at global 0, so the position is the header index directly.
            viewHelper = _headerViewHelpers.get(headerOrFooterPosition);
        } else if (isFooterListPosition(headerOrFooterPosition)) {
            viewHelper = _footerViewHelpers.get(convertGlobalToFooterPosition(headerOrFooterPosition));
        } else {
            throw new IllegalArgumentException("Item with global position " + headerOrFooterPosition + " is neither header nor footer");
        }

        // The helper's list item id doubles as the view type.
        return viewHelper.getListItemId();
    }

    /**
     * Ищет ViewHelper для header/footer view с заданным type
     *
     * @param headerOrFooterViewType тип вью, который ищем
     * @return найденный ViewHelper или null
     */
    private ListItemViewHelper findHeaderOrFooterViewHelperByViewType(int headerOrFooterViewType) {
        // Searches headers before footers and returns the first helper whose list item id matches,
        // so helpers sharing an id share one view type, and that first helper creates and fills
        // the view.
        return Stream.concat(_headerViewHelpers.stream(), _footerViewHelpers.stream())
                .filter(h -> h.getListItemId() == headerOrFooterViewType)
                .findFirst()
                .orElse(null);
    }

    public boolean isHeaderOrFooterViewType(int viewType) {
        return findHeaderOrFooterViewHelperByViewType(viewType) != null;
    }

    /**
     * Получает id для заданного типа хедера или футера {@code} headerOrFooterViewType
     */
    public int getHeaderOrFooterId(int headerOrFooterViewType) {
        // When found, the result equals the argument, since view type and id both come from
        // getListItemId.
        ListItemViewHelper viewHelper = findHeaderOrFooterViewHelperByViewType(headerOrFooterViewType);
        if (viewHelper == null) {
            throw new IllegalArgumentException("View type " + headerOrFooterViewType + " is neither header not footer view type");
        }
        return viewHelper.getListItemId();
    }

    /**
     * Создает вью для заданного хеадера/футера
     *
     * @param headerOrFooterViewType интересующий тип хедера или футера
     * @param layoutInflaterWrapper  инфлейтер
     * @param parent                 вью группа, в которую добавляемся
     * @return созданная вью или null, если не найдена вью по заданному хедер/футер типу
     */
    public View createViewByViewType(int headerOrFooterViewType, LayoutInflaterWrapper layoutInflaterWrapper, ViewGroup parent) {
        ListItemViewHelper itemViewHelper = findHeaderOrFooterViewHelperByViewType(headerOrFooterViewType);

        // can be null if headerOrFooterViewType is neither header nor footer
        return itemViewHelper == null
                ? null
                : itemViewHelper.createItemView(layoutInflaterWrapper, parent);
    }

    public void fillHeaderOrFooterView(HeaderFooterViewHolder viewHolder, int viewType) {
        // The helper is found by view type; if helpers share an id this is the first match, not
        // necessarily the helper at this position.
        ListItemViewHelper itemViewHelper = findHeaderOrFooterViewHelperByViewType(viewType);
        viewHolder.fillUi(itemViewHelper);
    }

    public boolean isHeaderListPosition(int position) {
        return position < _headerViewHelpers.size();
    }

    public boolean isNoDataPosition(int position) {
        // The no-data row takes the slot right after the last header, e.g. global 2 with 2
        // headers.
        return showNoData() && position == _headerViewHelpers.size();
    }

    public boolean isInnerListPosition(int position) {
        // List items fill the range [all headers, all headers + list size); with 2 headers and 3
        // items that is global 2 to 4.
        return position >= getAllHeaderViewsCount() && position < getAllHeaderViewsCount() + _list.size();
    }

    public boolean isFooterListPosition(int position) {
        // Footers follow the list: with 2 headers, 3 items and 2 footers they are global 5 and 6.
        return position >= getAllHeaderViewsCount() + _list.size() && position < getAllHeaderViewsCount() + _list.size() + getAllFooterViewsCount();
    }

    /**
     * Переводит глобальный элемент позицию {@code globalPosition} в позицию в _list
     */
    public int convertGlobalToListPosition(int globalPosition) {
        // Header positions give negative results here, so check isInnerListPosition first when the
        // position may not be a list item.
        return globalPosition - getAllHeaderViewsCount();
    }

    /**
     * Переводит глобальный элемент позицию {@code globalPosition} в позицию в _footerViewHelpers
     */
    private int convertGlobalToFooterPosition(int globalPosition) {
        // With 2 headers and 3 items, global 6 becomes footer index 1.
        return globalPosition - (getAllHeaderViewsCount() + _list.size());
    }

    /**
     * Переводит позицию вува элемента в листе {@code listPosition} в глобальную позицию
     */
    public int convertListToGlobalPosition(int listPosition) {
        return listPosition + getAllHeaderViewsCount();
    }

    /**
     * Переводит позицию вью в списке хедеров {@code headerPosition} в глобальную позицию
     */
    public int convertHeaderToGlobalPosition(int headerPosition) {
        // Identity, because headers come first in the global order.
        return headerPosition;
    }

    /**
     * Переводит позицию вью в списке футеров {@code footerPosition} в глобальную позицию
     */
    public int convertFooterToGlobalPosition(int footerPosition) {
        return getAllHeaderViewsCount() + _list.size() + footerPosition;
    }

    private T getInnerItem(int globalPosition) {
        // The global position must point at a list item; any other position maps outside the list
        // and List.get throws.
        return _list.get(convertGlobalToListPosition(globalPosition));
    }

    // endregion

    // region Методы для ItemDecoration
    public boolean showDividerAt(DividerItemDecoration.ItemDividerCallback<T> callback, int position) {
        // The position is global and must be a list item; the next item is null when the next row
        // is a footer or past the end, so the last item is paired with null.
        T item = getInnerItem(position);
        int nextPosition = position + 1;
        T nextItem = isInnerListPosition(nextPosition)
                ? getInnerItem(nextPosition)
                : null;
        return callback.showDividerAtPosition(item, nextItem);
    }


    // endregion

    // region set/add/clear для списка

    public void setList(List<T> list) {
        // Copies the list and refreshes every row without computing a diff.
        _list = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void setList(List<T> list, BaseDiffCallback<T> diffCallback) {
        // The diff is computed against the old list before _list is replaced, and updates are
        // dispatched only after, so counts read during dispatch already reflect the new list.
        diffCallback.setOldList(_list);
        diffCallback.setNewList(list);

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

        _list = new ArrayList<>(list);
        diffResult.dispatchUpdatesTo(new ListItemsUpdateCallback(this));
    }

    public int getInnerListItemCount() {
        return _list.size();
    }

    public boolean isFirstInSection(int globalPosition) {
        // Sections here are the headers, the list items and the footers; first and last are judged
        // within the section the position falls into.
        if (isHeaderListPosition(globalPosition)) {
            return globalPosition == 0;
        } else if (isFooterListPosition(globalPosition)) {
            return convertGlobalToFooterPosition(globalPosition) == 0;
        } else {
            return convertGlobalToListPosition(globalPosition) == 0;
        }
    }

    public boolean isLastInSection(int globalPosition) {
        if (isHeaderListPosition(globalPosition)) {
            return globalPosition == _headerViewHelpers.size() - 1;
        } else if (isFooterListPosition(globalPosition)) {
            return convertGlobalToFooterPosition(globalPosition) == _footerViewHelpers.size() - 1;
        } else {
            return convertGlobalToListPosition(globalPosition) == _list.size() - 1;
        }
    }

    // endregion

    // region set/add/clear для хедеров и футеров
    public void setHeaderViews(List<ListItemViewHelper> headersList) {
        // Same order as the list diff: compute on the old contents, refill the final list in
        // place, then dispatch so the callback sees the new counts.
        BaseDiffCallback<ListItemViewHelper> diffCallback = new HeaderFooterDiffCallback();
        diffCallback.setOldList(_headerViewHelpers);
        diffCallback.setNewList(headersList);

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

        _headerViewHelpers.clear();
        _headerViewHelpers.addAll(headersList);

        diffResult.dispatchUpdatesTo(new HeadersUpdateCallback(this));
    }

    public void setFooterViews(List<ListItemViewHelper> footerList) {
        // Same compute, replace, dispatch order as setHeaderViews, applied to footers.
        BaseDiffCallback<ListItemViewHelper> diffCallback = new HeaderFooterDiffCallback();
        diffCallback.setOldList(_footerViewHelpers);
        diffCallback.setNewList(footerList);

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

        _footerViewHelpers.clear();
        _footerViewHelpers.addAll(footerList);

        diffResult.dispatchUpdatesTo(new FootersUpdateCallback(this));
    }

    public void addHeaderViewHelper(ListItemViewHelper headerViewHelper) {
        // The add, remove and clear methods below refresh every row instead of diffing.
        _headerViewHelpers.add(headerViewHelper);
        notifyDataSetChanged();
    }

    public void addFooterViewHelper(ListItemViewHelper footerViewHelper) {
        _footerViewHelpers.add(footerViewHelper);
        notifyDataSetChanged();
    }

    public void removeFooterViewHelper(ListItemViewHelper footerViewHelper) {
        _footerViewHelpers.remove(footerViewHelper);
        notifyDataSetChanged();
    }

    public void clearHeaderViewHelpers() {
        _headerViewHelpers.clear();
        notifyDataSetChanged();
    }

    public void clearFooterViewHelpers() {
        _footerViewHelpers.clear();
        notifyDataSetChanged();
    }
    // endregion

    // region Listeners
    public void setClickListener(ListHelper.OnListItemClickListener<Pair<T, Integer>> clickListener) {
        _clickListener = clickListener;
    }

    public void setOrderChangeListener(ListHelper.OnListItemsOrderChangedListener<T> orderChangeListener) {
        _orderChangeListener = orderChangeListener;
    }

    public void setShowNoDataOnEmptyList(boolean showNoDataOnEmptyList) {
        _showNoDataOnEmptyList = showNoDataOnEmptyList;
    }

    public void setNoDataText(String noDataText) {
        _noDataText = noDataText;
    }

    private boolean isDragEnabled() {
        return _orderChangeListener != null;
    }

    // endregion

    // region работа с состяниями
    public void toggleSelected(int position) {
        // Flips the flag for a list position, reading a missing key as false, and rebinds only
        // that row with a selection payload.
        _selectedStates.put(position, !_selectedStates.get(position));
        notifyListItemSelectionChanged(position);
    }

    public void clearSelected() {
        _selectedStates.clear();
        notifyDataSetChanged();
    }

    public List<Integer> getSelectedPositions() {
        List<Integer> selectedPositionList = new ArrayList<>();
        // Keys come back in ascending order, which SparseBooleanArray keeps; keys stored as false
        // are skipped.
        for (int i = 0; i < _selectedStates.size(); i++) {
            int key = _selectedStates.keyAt(i);
            if (_selectedStates.get(key)) {
                selectedPositionList.add(key);
            }
        }
        return selectedPositionList;
    }

    public void setSelected(List<Integer> positionList) {
        for (Integer position : positionList) {
            // Only positions not yet selected are stored and rebound, so a duplicate in the
            // argument causes one update. append is tuned for increasing keys but still inserts
            // out-of-order keys in sorted place.
            if (!_selectedStates.get(position)) {
                _selectedStates.append(position, true);
                notifyListItemSelectionChanged(position);
            }
        }
    }

    public void setSelected(int position, boolean isSelected) {
        // Stores and rebinds every time, even when the flag does not change.
        _selectedStates.append(position, isSelected);
        notifyListItemSelectionChanged(position);
    }

    private void notifyListItemSelectionChanged(int position) {
        // Selection keys are list positions, so all headers are added to get the global position;
        // the payload lets the row keep its ripple foreground.
        notifyItemChanged(convertListToGlobalPosition(position), new SelectionChangedPayload());
    }

    public void notifyListItemChanged(int position) {
        notifyItemChanged(convertListToGlobalPosition(position));
    }

    public void notifyListItemChanged(int position, Object payload) {
        notifyItemChanged(convertListToGlobalPosition(position), payload);
    }

    public boolean isSelected(int position) {
        return _selectedStates.get(position);
    }
    // endregion

    // region сохранение и восстановление состояния

    public SavedState saveState() {
        // Wraps the live array itself, so selection changes made before parceling also end up in
        // the saved state.
        return new SavedState(_selectedStates);
    }

    public void restoreState(SavedState state) {
        // Replaces the flags without notifying the adapter.
        _selectedStates = state.getSelectedStates();
    }
    // endregion


    // region статические классы

    public static class ListItemViewHolder extends RecyclerView.ViewHolder {

        private final View _itemView;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            _itemView = itemView;
        }

        public void setSelected(boolean isSelected) {
            _itemView.setSelected(isSelected);
        }

        /**
         * Resets the ripple foreground unless the update carries a SelectionChangedPayload, lets
         * the activity fill the view, then sets drag and click listeners that hold the item and
         * list position of this bind until the row is bound again.
         */
        public <T> void fillUi(final ListActivity<T, ?> activity,
                               final T item,
                               final int itemPosition,
                               final int itemViewType,
                               final ListHelper.OnListItemClickListener<Pair<T, Integer>> clickListener,
                               List<Object> payloads,
                               boolean isDragNDropEnabled) {

            if (!isSelectionChanged(payloads)) {
                _itemView.setForeground(activity.getItemRippleDrawable(_itemView, item, itemPosition));
            }

            activity.fillItemView(_itemView, item, itemPosition, itemViewType, payloads);

            // A touch down on the handle starts the drag; returning false lets the touch go on to
            // normal handling.
            if (isDragNDropEnabled && (_itemView instanceof LayoutWithDragHandle)) {
                ((LayoutWithDragHandle) _itemView).getDragHandleView().setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        activity.startDrag(this);
                    }
                    return false;
                });
            }

            _itemView.setOnLongClickListener(v -> {
                clickListener.onLongClick(new Pair<>(item, itemPosition));
                // Returning true consumes the long click, so a click does not also fire when the
                // press ends.
                return true;
            });

            _itemView.setOnClickListener(v -> clickListener.onClick(new Pair<>(item, itemPosition)));
        }

        private boolean isSelectionChanged(List<Object> payloads) {
            // One selection payload among several is enough to skip the foreground reset.
            for (Object payload : payloads) {
                if (payload instanceof SelectionChangedPayload) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {

        private final View _view;

        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
            _view = itemView;
        }

        public void fillUi(ListItemViewHelper headerOrFooterTextViewHelper) {
            headerOrFooterTextViewHelper.fillItemView(_view);
        }
    }

    public static class NoDataViewHolder extends RecyclerView.ViewHolder {
        private final View _view;

        public NoDataViewHolder(View _itemView) {
            super(_itemView);
            _view = _itemView;
        }

        public void fillUi(String text, boolean isShowText) {
            // A NotificationListView shows the text as an instruction notification; any other view
            // must hold a TextView with id list_empty_view_msg.
            if (_view instanceof NotificationListView) {
                ((NotificationListView) _view).setInstructionNotifications(new Notification(LS.fromString(text)));
            } else {
                TextView textView = _view.findViewById(R.id.list_empty_view_msg);
                textView.setText(text);
            }

            // GONE rather than INVISIBLE, so the hidden row takes no space.
            _view.setVisibility(isShowText ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Marker payload: only its presence in the payload list matters, and it carries no data.
     */
    public static class SelectionChangedPayload {
    }

    public static class SavedState implements MibetroParcelable {

        private final SparseBooleanArray _selectedStates;

        public SavedState(SparseBooleanArray selectedStates) {
            _selectedStates = selectedStates;
        }

        public SavedState(ParcelReader parcelReader) {
            // Reads what writeToParcel below writes; both sides must keep the same format.
            _selectedStates = parcelReader.readSparseBooleanArray();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            parcelWriter.writeSparseBooleanArray(_selectedStates);
        }

        public SparseBooleanArray getSelectedStates() {
            return _selectedStates;
        }
    }

    // endregion
}
