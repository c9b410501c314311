/*
 * Abstract list screen that shows the work orders of one category, with persisted filters and an
 * optional multi-selection mode. init builds the category data from the intent, and that must
 * happen before createDataSource and the settings-key lookup, which both read it. Filter state is
 * written to user settings after every filter change and load, and read back when the data source
 * is created. Selection state lives in UIDataHolder, which is keyed by work-order server id and
 * saved in the activity bundle. DataSource queries the category's work orders, feeds priority ids
 * to the priority filter, and builds one list item per work order.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.serialization.SerializationUtils;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.activities.lists.FilterMode;
import com.mibetro.common.ui.controls.CheckBox;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.core.TwoStateMenuItem;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.DataFilterUtils;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterByStaticData;
import com.mibetro.common.ui.datasources.list.BaseDbListDataSource;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.corrigonet.staticdata.Priority;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.ui.findwo.FindWoListModel;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.wo.WOListMessage;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;
import com.mibetro.corrigonet.wo.mywork.MyWorkUiFilters;
import com.mibetro.corrigonet.wo.mywork.MyWorkWoCategoryData;
import com.mibetro.corrigonet.wo.mywork.MyWorkWoCategoryQueryBuilder;
import com.mibetro.corrigonet.wo.mywork.PriorityFilterModel;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity shows a filtered list of WorkOrders with optional multi-selection.
 */
public abstract class WOListActivity<CategoryDataT extends MyWorkWoCategoryData>
extends BaseFilteredListActivity<MyWorkWoListItemData, WOListActivity.DataSource<CategoryDataT>, WOListActivity.DataHolder<CategoryDataT>> {

    /**
     * Set in init and then read by the settings key, the data source, the data holder and the
     * title.
     */
    private CategoryDataT _createCategoryData;
    /**
     * One shared listener instance, so fillItemView can detach and reattach it on recycled rows.
     */
    private final OnCheckListener _checkListener = new OnCheckListener();

    /**
     * Assigned in onCreateOptionsMenu; onPrepareOptionsMenu relies on that having run first.
     */
    private TwoStateMenuItem _filterMenuItem;
    /**
     * Replaced wholesale by restoreDataState; code should go through getUIDataHolder rather than
     * keep its own reference.
     */
    private UIDataHolder _uiDataHolder = new UIDataHolder();

    @Override
    public void init(final Intent state) {
        super.init(state);
        _createCategoryData = createCategoryData(state);
    }

    /**
     * The key uses WOListActivity.class rather than the runtime subclass, so subclasses share the
     * prefix and are told apart only by the category suffix. For example, a suffix "open" yields
     * "__ui_filter__com.mibetro.corrigonet.ui.mywork.WOListActivity_open".
     */
    private String getSettingsKeyUiFilters() {
        return "__ui_filter__" + WOListActivity.class.getName() + "_" + _createCategoryData.getUniqueFiltersSuffix();
    }

    @Override
    public void onFilterChanged() {
        super.onFilterChanged();
        getDataSource().getDataFilters().saveFiltersStateToSettings(getMibetroContext().getUserSettingsManager(), getSettingsKeyUiFilters());
    }

    @Override
    public void validateFiltersAndLoadData(final FilterMode filterMode) {
        super.validateFiltersAndLoadData(filterMode);
        getDataSource().getDataFilters().saveFiltersStateToSettings(getMibetroContext().getUserSettingsManager(), getSettingsKeyUiFilters());
    }

    @Override
    public final DataSource<CategoryDataT> createDataSource(final Intent state) {
        final DataSource<CategoryDataT> dataSource = new DataSource<>(_createCategoryData);

        // A false result means the source may hold partly restored filters, so it is thrown away
        // and a fresh source with default filters is returned.
        if (!restoreUiFiltersState(dataSource)) {
            // restoring failed, start with a fresh data source
            return new DataSource<>(_createCategoryData);
        }
        return dataSource;
    }

    public boolean restoreUiFiltersState(final DataSource<CategoryDataT> dataSource) {
        return dataSource.getDataFilters().restoreFiltersStateFromSettings(
            getMibetroContext().getUserSettingsManager(), getSettingsKeyUiFilters());
    }

    @Override
    public TitleProvider<DataHolder<CategoryDataT>> getTitleProvider() {
        return new SimpleTitleProvider<DataHolder<CategoryDataT>>() {
            @Override
            public LS getSimpleScreenTitle() {
                return _createCategoryData.getCaption();
            }

            @Override
            public LS getSimpleScreenTitle(final DataHolder<CategoryDataT> dataHolder) {
                // Both titles use the same two-argument format resource. In select mode it gets a
                // fixed label and the number of checked ids; otherwise it gets the category
                // caption and the number of loaded records.
                if (getUIDataHolder().isInSelectMode()) {
                    return LS.fromResId(
                        2131822423,
                        LS.fromResId(2131822417),
                        LS.formatInteger(getUIDataHolder().getCheckedIndexes().size()));
                } else {
                    return LS.fromResId(
                        2131822423,
                        dataHolder.getCategoryData().getCaption(),
                        LS.formatInteger(dataHolder.getRecords().size()));
                }
            }
        };
    }

    @Override
    public View createItemView(final LayoutInflaterWrapper wrapper, final ViewGroup parent, final int position) {
        return wrapper.inflate(R.layout.wo_list_item_mywork, parent, false);
    }

    @Override
    public void fillItemView(final View view, final MyWorkWoListItemData rec, final int position) {
        final ViewGroup viewGroup = (ViewGroup) view;
        // Blocking descendant focus keeps focus and clicks on the row itself rather than on the
        // checkbox.
        viewGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.wo_list_item_checkbox);

        final int woId = rec.getWoServerId();
        // The server id in the tag is what OnCheckListener reads to know which work order changed.
        checkBox.setTag(woId);
        // The listener is detached while the recycled checkbox is set to its stored state.
        // Otherwise setChecked would fire onCheckedChanged, write the value back and trigger
        // another rebuild.
        checkBox.removeOnCheckedChangeListener(_checkListener);
        checkBox.setChecked(getUIDataHolder().isChecked(woId));
        checkBox.addOnCheckedChangeListener(_checkListener);
        checkBox.setVisibility(getUIDataHolder().isInSelectMode() ? View.VISIBLE : View.GONE);

        final ImageView imageView = (ImageView) view.findViewById(R.id.wo_list_item_arrow);
        // The arrow and the checkbox are mutually exclusive: the checkbox shows only in select
        // mode, and the arrow only outside it.
        imageView.setVisibility(getUIDataHolder().isInSelectMode() ? View.GONE : View.VISIBLE);

        new LegacyWoListItemHelper(view).fillItemView(getMibetroContext(), rec);
    }

    @Override
    public void onClick(final MyWorkWoListItemData woListItemData, final int position) {
        // Selection is keyed by server id, but the details screen is opened by storage id.
        if (getUIDataHolder().isInSelectMode()) {
            final int woId = woListItemData.getWoServerId();
            // rebuildUI refreshes the checkbox and the selection count in the title.
            getUIDataHolder().toggleChecked(woId);
            rebuildUI();
        } else {
            WoDetailsActivity.show(this, woListItemData.getStorageId());
        }
    }

    @Override
    public boolean isFiltersVisibleOnStart() {
        // The category decides, given whether any main filter currently holds a value.
        return getDataHolder().getCategoryData().isFiltersVisibleOnStart(!DataFilterUtils.isEmpty(getDataSource().getDataFilters().getMainFilters()));
    }

    @Override
    public boolean onSearchRequestedImpl() {
        // With find permission the find-work-order flow opens instead and false is returned;
        // otherwise the call falls through to super.onSearchRequested.
        if (getMibetroContext().getSession().hasFindWoPermission()) {
            new FindWoListModel().showFirstActivity(this);
            return false;
        }
        return super.onSearchRequested();
    }

    public abstract CategoryDataT createCategoryData(final Intent state);

    @Override
    public final void onCreateOptionsMenu(final MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        _filterMenuItem = menuBuilder.addTwoStateToggleFilterMenuItem();
        onCreateOptionsMenuImpl(menuBuilder);
        // Outside select mode null is passed. In select mode the refresh action clears all checked
        // items and rebuilds the UI.
        menuBuilder.addRefreshMenuItem(!getUIDataHolder().isInSelectMode() ? null : new ActivityAction<WOListActivity<CategoryDataT>>() {
            @Override
            public void onAction(final WOListActivity<CategoryDataT> categoryDataTWOListActivity) {
                categoryDataTWOListActivity.getUIDataHolder().clearChecked();
                categoryDataTWOListActivity.rebuildUI();
            }
        });
    }

    @SuppressWarnings("UnusedParameters")
    public void onCreateOptionsMenuImpl(final MenuBuilder menuBuilder) {
        //do nothing
    }

    @Override
    public void onPrepareOptionsMenu(final DataHolder<CategoryDataT> dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);
        // The toggle shows only when the category has filters for the current session, and it is
        // highlighted while any main filter is set.
        _filterMenuItem.setVisible(dataHolder.getCategoryData().hasFilters(getMibetroContext().getSession()));
        _filterMenuItem.setHighlighted(!dataHolder.areMainFiltersEmpty());
    }

    public UIDataHolder getUIDataHolder() {
        return _uiDataHolder;
    }

    @Override
    public void saveDataState(final BundleWriter writer) {
        super.saveDataState(writer);
        // The same "dataHolder" key must be used in restoreDataState.
        writer.putMibetroParcelable("dataHolder", _uiDataHolder);
    }

    @Override
    public void restoreDataState(final BundleReader reader) {
        super.restoreDataState(reader);
        _uiDataHolder = (UIDataHolder) reader.getMibetroParcelable("dataHolder");
    }

    @Override
    public boolean isSafeForNotifications() {
        return true;
    }

    public final class OnCheckListener implements CompoundButton.OnCheckedChangeListener {
        private OnCheckListener() {
        }

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            // The tag is set in fillItemView. A missing tag means the checkbox was never filled,
            // so the code fails loudly.
            final Integer tag = (Integer) buttonView.getTag();
            if (tag == null) {
                throw new IllegalStateException("Tag must be assigned to this view in fillUi().");
            }
            // The stored state is written before rebuildUI so the rebuilt rows and title read the
            // new value.
            getUIDataHolder().setChecked(tag, buttonView.isChecked());
            rebuildUI();
        }
    }

    public static class UIDataHolder extends BaseDataHolder {
        /**
         * Although the API calls them indexes, the keys are work-order server ids.
         */
        private final SparseBooleanArray _checked;
        private boolean _isInSelectMode = false;

        public UIDataHolder() {
            _checked = new SparseBooleanArray();
        }

        /**
         * Reads in the same order that writeToParcel writes: the base state, then the check map,
         * then the select-mode flag.
         */
        public UIDataHolder(final ParcelReader parcel) {
            super(parcel);
            _checked = parcel.readSparseBooleanArray();
            _isInSelectMode = parcel.readBool();
        }

        @Override
        public void writeToParcel(final ParcelWriter parcel) {
            super.writeToParcel(parcel);
            parcel.writeSparseBooleanArray(_checked);
            parcel.writeBool(_isInSelectMode);
        }

        /**
         * An id not yet in the map reads as false, so the first toggle checks it.
         */
        public void toggleChecked(final int index) {
            final boolean isChecked = isChecked(index);
            setChecked(index, !isChecked);
        }

        public void setChecked(final int index, final boolean checked) {
            _checked.put(index, checked);
        }

        public boolean isChecked(final int index) {
            return _checked.get(index);
        }

        /**
         * Unchecked entries stay in the map as false, so they are filtered out here. For example,
         * put(5, true) followed by put(7, false) returns [5].
         */
        public List<Integer> getCheckedIndexes() {
            final List<Integer> indexes = new ArrayList<>();
            for (int i = 0; i < _checked.size(); i++) {
                final int key = _checked.keyAt(i);
                if (_checked.get(key)) {
                    indexes.add(key);
                }
            }
            return indexes;
        }

        public boolean isInSelectMode() {
            return _isInSelectMode;
        }

        /**
         * Entering or leaving select mode always starts with no checked items.
         */
        public void enableInSelectMode() {
            _isInSelectMode = true;
            clearChecked();
        }

        public void disableInSelectMode() {
            _isInSelectMode = false;
            clearChecked();
        }

        public void clearChecked() {
            _checked.clear();
        }
    }

    public static class DataHolder<CategoryDataT extends MyWorkWoCategoryData> extends NonParcelableListDataHolder<MyWorkWoListItemData> {
        /**
         * False until onAfterLoadList sets it; onPrepareOptionsMenu reads it to highlight the
         * filter toggle.
         */
        private boolean _areMainFiltersEmpty;
        private final CategoryDataT _categoryData;

        public DataHolder(final CategoryDataT categoryData) {
            _categoryData = categoryData;
        }

        /**
         * The category data is cloned through a parcel so the copy does not share the mutable
         * category instance with the source.
         */
        public DataHolder(final DataHolder<CategoryDataT> copyFrom) {
            super(copyFrom);
            _categoryData = (CategoryDataT) SerializationUtils.cloneViaParcel(copyFrom._categoryData);
        }

        public CategoryDataT getCategoryData() {
            return _categoryData;
        }

        public void setMainFiltersEmpty(final boolean areMainFiltersEmpty) {
            _areMainFiltersEmpty = areMainFiltersEmpty;
        }

        public boolean areMainFiltersEmpty() {
            return _areMainFiltersEmpty;
        }
    }

    public static class DataSource<CategoryDataT extends MyWorkWoCategoryData>
    extends BaseDbListDataSource<MyWorkWoListItemData, DataHolder<CategoryDataT>> {

        /**
         * Set by createDataFilters, and null when the category's UI filters contain no priority
         * filter.
         */
        private DataFilterByStaticData<Priority> _priorityFilter;
        private final CategoryDataT _categoryData;


        public DataSource(final CategoryDataT category) {
            _categoryData = category;
        }

        /**
         * Reads the category after the base state, which matches the position
         * writeToParcelBeforeFilter writes it in.
         */
        private DataSource(final ParcelReader in) {
            super(in);
            _categoryData = (CategoryDataT) in.readMibetroParcelable();
        }

        @Override
        public void writeToParcelBeforeFilter(final ParcelWriter out) {
            super.writeToParcelBeforeFilter(out);
            out.writeMibetroParcelable(_categoryData);
        }

        @Override
        public DataFiltersContainer createDataFilters() {
            // The priority filter is captured here so loadDataBeforeList can supply its choices
            // later.
            final MyWorkUiFilters uiFilters = _categoryData.getUiFilters(_categoryData.getCategory());
            _priorityFilter = uiFilters.getPriorityFilter();
            return new DataFiltersContainer(uiFilters.getAllFilters());
        }

        public CategoryDataT getCategoryData() {
            return _categoryData;
        }

        @Override
        public void loadDataBeforeList(final boolean incremental, final DataSourceLoadingContext ctx) throws Exception {
            super.loadDataBeforeList(incremental, ctx);
            // This query skips setUiFilters, so the priority choices cover every work order in the
            // category and not only the filtered ones.
            if (_priorityFilter != null) {
                final List<WorkOrder> workOrders = _categoryData
                        .getCategoryQueryBuilder(ctx)
                        .getWorkOrders();
                final int[] priorityIds = ctx.getStaticData().queryPriorityIdsForWOList(workOrders);
                ((PriorityFilterModel) _priorityFilter.getFilterModel()).setIds(priorityIds);
            }
        }

        @Override
        public List<MyWorkWoListItemData> loadDataList(final DataSourceLoadingContext ctx,
                                                    final boolean updateFromServer) throws Exception {
            // When a server update is requested, a WOListMessage is sent online before the local
            // query runs.
            if (updateFromServer) {
                ctx.sendMessageOnline(new WOListMessage());
            }

            final MyWorkWoCategoryQueryBuilder queryBuilder = _categoryData.getCategoryQueryBuilder(ctx);
            queryBuilder.setUiFilters(getDataFilters());
            final List<WorkOrder> workOrders = queryBuilder.getWorkOrders();

            // These arrays are indexed in step with workOrders, so entry i belongs to work order
            // i.
            final Priority[] priorities = ctx.getStaticData().queryPrioritiesForWOList(workOrders);
            final SubType[] subTypes = ctx.getStaticData().queryWoSubTypesForWOList(workOrders);

            final List<MyWorkWoListItemData> result = new ArrayList<>(workOrders.size());
            for (int i = 0; i < workOrders.size(); i++) {
                final WorkOrder workOrder = workOrders.get(i);
                final WorkOrderManager workOrderManager = ctx.getWorkOrderManager();
                result.add(new MyWorkWoListItemData(
                    workOrder,
                    priorities[i],
                    subTypes[i],
                    workOrderManager.isFlagged(workOrder),
                    workOrderManager.getLatestFlagReasonId(workOrder),
                    null));
            }
            return result;
        }

        @Override
        public void onAfterLoadList(final DataHolder<CategoryDataT> currentDataHolder,
                                    DataHolder<CategoryDataT> newDataHolder,
                                    final BaseContext ctx) {
            super.onAfterLoadList(currentDataHolder, newDataHolder, ctx);
            // The flag goes to the current holder and is read back through areMainFiltersEmpty
            // when the options menu is prepared.
            currentDataHolder.setMainFiltersEmpty(areMainFiltersEmpty());
        }

        @Override
        public DataHolder<CategoryDataT> createEmptyDataHolder() {
            // The empty holder shares this source's category instance rather than a copy.
            return new DataHolder<>(_categoryData);
        }
    }
}
