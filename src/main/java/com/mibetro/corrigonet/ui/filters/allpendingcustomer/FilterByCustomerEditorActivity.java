/*
 * A list screen that receives a DataFilterByCustomer in the intent. It reloads the filter and
 * shows each customer with its work-order count, under a fixed "All customers" row that shows the
 * total. Tapping a row finishes the screen with the chosen CustomerInfo, or with null for that
 * header row. The sort order lives in the DataHolder and starts at Name. An action-bar item whose
 * label names the other order toggles it; toggling inverts the order, reloads and scrolls to the
 * top.
 */
package com.mibetro.corrigonet.ui.filters.allpendingcustomer;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataSource;
import com.mibetro.enterprise.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Screen for selecting customer in the filter
 */
public class FilterByCustomerEditorActivity extends BaseListActivity<CustomerInfo, FilterByCustomerEditorActivity.DataSource, FilterByCustomerEditorActivity.DataHolder> {

    /**
     * INTENT_FILTER must hold a DataFilterByCustomer, or the DataSource constructor throws
     * IllegalStateException.
     */
    public static final String INTENT_FILTER = "INTENT_FILTER";
    public static final String INTENT_SELECTED_ITEM = "INTENT_SELECTED_ITEM";

    private final static SortBy INITIAL_SORT_ORDER = SortBy.Name;

    private DataFilterByCustomer _dataFilter;
    private MenuItem _menuSortOrder;

    public void init(Intent intent) {
        super.init(intent);

        // This instance only supplies the title, because the DataSource reads the same extra
        // separately for loading.
        _dataFilter = IntentHelper.getParcelableExtra(intent, INTENT_FILTER);
    }

    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromLS(_dataFilter.getEditorScrTitle());
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    public void onClick(CustomerInfo selectedItem, int selectedItemIdx) {
        // The "All customers" header (id -1) returns null, while the no-customer row (id 0) is
        // returned as an item.
        Intent result = IntentHelper.createWithExtra(INTENT_SELECTED_ITEM, selectedItem.isEmptyItem() ? null : selectedItem);
        finishWithOk(result);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int viewType) {
        return FieldFactory.getHorizontalLabelValueArrowLayout(parent);
    }

    public void fillItemView(View view, CustomerInfo item, int itemIdx) {
        HorizontalLabelValueIconLayout hlvView = (HorizontalLabelValueIconLayout) view;
        hlvView.setLabelAndSmallValueWeights();
        hlvView.setLabel(item.getDisplayableName());
        // For the header row this count is the total, e.g. 12 when 12 work orders were loaded.
        hlvView.setValue(LS.formatInteger(item._woCount));
        hlvView.setChevronIconDrawable(true);
    }

    @Override
    public List<CustomerInfo> getAlwaysHeaderItems() {
        // The header is rebuilt from the holder's total on each call and is not among the sorted
        // records, so no sort order moves it.
        return Collections.singletonList(CustomerInfo.getEmptyItem(getMibetroContext(), getDataHolder().getTotalWoCount()));
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menu) {
        super.onCreateOptionsMenu(menu);
        // The item offers the order to switch to, so at the initial Name order it shows the
        // by-size title and icon.
        SortBy newSortOrder = INITIAL_SORT_ORDER.invert();
        _menuSortOrder = menu.addToActionBar(
                newSortOrder.menuTitleId, newSortOrder.menuIconId,
                new ActivityAction<BaseActivity>() {
                    public void onAction(BaseActivity activity) {
                        onChangeSortOrder();
                    }
                }
        );
    }

    @Override
    public void onPrepareOptionsMenu(DataHolder dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);
        // Reading the holder's current order lets the label flip after each toggle.
        SortBy newSortOrder = dataHolder.getSortOrder().invert();
        _menuSortOrder.setTitle(newSortOrder.menuTitleId);
        MenuBuilder.setIconWithMibetroXTint(this, _menuSortOrder, newSortOrder.menuIconId);
    }

    private void onChangeSortOrder() {
        // The holder is inverted before reloading because loadDataList reads the sort order from
        // the current holder.
        getDataSource().getDataHolder().invertSortOrder();
        loadDataAndUpdateUI();
        scrollToTop();
    }

    public static class DataSource extends NonParcelableListDataSource<CustomerInfo, DataHolder> {

        private final DataFilterByCustomer _dataFilter;

        public DataSource(Intent intent) {
            _dataFilter = IntentHelper.getParcelableExtra(intent, INTENT_FILTER);
            if (null == _dataFilter) {
                throw new IllegalStateException("Intent should contain data filter in " + INTENT_FILTER);
            }
        }

        public DataSource(ParcelReader p) {
            super(p);
            _dataFilter = p.readMibetroParcelable();
        }

        public void writeToParcel(ParcelWriter p) {
            super.writeToParcel(p);
            p.writeMibetroParcelable(_dataFilter);
        }

        @Override
        public DataHolder loadDataList(DataHolder currentDataHolder, boolean clearData, DataSourceLoadingContext ctx) throws Exception {
            // The filter reloads first so that getRecords and getTotalWoCount below reflect fresh
            // data; clearData is passed as its initial-load flag.
            _dataFilter.loadData(clearData, ctx);

            // On the first load there is no holder yet, so the order falls back to Name.
            final SortBy sortOrder = currentDataHolder == null ? INITIAL_SORT_ORDER : currentDataHolder.getSortOrder();
            final Comparator<CustomerInfo> comparator =
                    SortBy.Name == sortOrder
                            ? new DataFilterByCustomer.NameComparator(ctx)
                            : DataFilterByCustomer.WoCountComparator.create(ctx);

            final DataHolder dataHolder = createDataHolder(currentDataHolder);
            dataHolder.setRecords(_dataFilter.getRecords(comparator));
            dataHolder.setTotalWoCount(_dataFilter.getTotalWoCount());
            return dataHolder;
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }

    public static class DataHolder extends NonParcelableListDataHolder<CustomerInfo> {

        private SortBy _sortOrder = INITIAL_SORT_ORDER;
        private int _totalWoCount;

        public DataHolder() {
        }

        public DataHolder(DataHolder currentDataHolder) {
            super(currentDataHolder);
            // Carrying the sort order into the new holder keeps a toggled order across reloads.
            _sortOrder = currentDataHolder._sortOrder;
            _totalWoCount = currentDataHolder._totalWoCount;
        }

        public SortBy getSortOrder() {
            return _sortOrder;
        }

        public void invertSortOrder() {
            _sortOrder = _sortOrder.invert();
        }

        public int getTotalWoCount() {
            return _totalWoCount;
        }

        public void setTotalWoCount(int totalWoCount) {
            _totalWoCount = totalWoCount;
        }
    }

    public enum SortBy {

        Name(R.string.SortAlphabetically, R.drawable.ic_menu_sort_alphabetically),
        WoCount(R.string.SortBySize, R.drawable.ic_action_sort_by_size);

        final public int menuTitleId;
        final public int menuIconId;

        SortBy(int menuTitleId, int menuIconId) {
            this.menuTitleId = menuTitleId;
            this.menuIconId = menuIconId;
        }

        public SortBy invert() {
            // With only two values, inverting twice returns the starting order.
            return this == Name ? WoCount : Name;
        }
    }
}
