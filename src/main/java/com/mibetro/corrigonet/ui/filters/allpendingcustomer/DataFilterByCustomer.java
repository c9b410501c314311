/*
 * Filters by customer and also owns the list of customers to choose from. loadData loads the base
 * filter first, then the nested DataSource, then copies its total work-order count. The DataSource
 * queries the work orders of a category, groups them by customer id into CustomerInfo rows with
 * counts, and sorts the rows by name. getRecords hands out a fresh copy, re-sorted as the caller
 * asks. The parcel form writes the base state, then the values source, then the total, and the
 * reading constructor follows the same order.
 */
package com.mibetro.corrigonet.ui.filters.allpendingcustomer;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.FilterType;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.db.DbFilterByParentIdGeneratorFactory;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataSource;
import com.mibetro.common.ui.filters.UiFilter;
import com.mibetro.common.utils.CombinedComparator;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.mywork.MyWorkWidgetCategoryData;
import com.mibetro.corrigonet.wo.mywork.MyWorkWoCategoryData;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DataFilterByCustomer extends SimpleDataFilter<CustomerFilterDataHolder> implements MibetroParcelable {

    private final DataSource _valuesDataSource;//something like adapter where we store all possible choices

    /**
     * This is copied from the values data holder on every loadData and is parceled with the
     * filter.
     */
    private int _totalWoCount;


    public DataFilterByCustomer(MyWorkWoCategoryData categoryData) {
        super(LS.fromResId(R.string.Customer),
                new CustomerFilterDataHolder(),
                null,
                new DbFilterByParentIdGeneratorFactory("customerId")
        );
        _valuesDataSource = new DataSource(categoryData);
    }

    public DataFilterByCustomer(ParcelReader p) {
        // Reads must follow writeToParcel order: base state, then the values source, then the
        // total.
        super(p);
        _valuesDataSource = p.readMibetroParcelable();
        _totalWoCount = p.readInt();
    }

    public void writeToParcel(ParcelWriter p) {
        super.writeToParcel(p);
        p.writeMibetroParcelable(_valuesDataSource);
        p.writeInt(_totalWoCount);
    }

    public FilterType getFilterType() {
        return FilterType.Customer;
    }

    public void loadData(boolean initialLoad, DataSourceLoadingContext ctx) throws Exception {
        super.loadData(initialLoad, ctx);

        // The values source must load before its total is read on the next line.
        ctx.loadDataSource(_valuesDataSource, initialLoad);
        _totalWoCount = _valuesDataSource.getDataHolder().getTotalWoCount();
    }

    @Override
    public UiFilter createUIFilter() {
        return new UiFilterByCustomer(this);
    }

    public int getTotalWoCount() {
        return _totalWoCount;
    }

    public final List<CustomerInfo> getRecords(Comparator<? super CustomerInfo> comparator) {
        // The records are copied so that sorting never reorders the holder's list, and a null
        // comparator keeps the name order set during loading.
        List<CustomerInfo> recList = new ArrayList<>(_valuesDataSource.getDataHolder().getRecords());
        if (comparator != null) {
            Collections.sort(recList, comparator);
        }
        return recList;
    }

    public static class DataSource extends NonParcelableListDataSource<CustomerInfo, DataHolder> {

        private final MyWorkWoCategoryData _categoryData;

        public DataSource(MyWorkWoCategoryData categoryData) {
            _categoryData = categoryData;
        }

        public DataSource(ParcelReader p) {
            super(p);
            _categoryData = p.readMibetroParcelable();
        }

        public void writeToParcel(ParcelWriter p) {
            super.writeToParcel(p);
            p.writeMibetroParcelable(_categoryData);
        }

        @Override
        public DataHolder loadDataList(DataHolder currentDataHolder, boolean clearData, DataSourceLoadingContext ctx) throws Exception {
            DataHolder dataHolder = createDataHolder(currentDataHolder);

            // A null category, for example one passed to the filter's constructor, falls back to
            // the "All" summary category.
            final MyWorkWoCategoryData categoryData = (_categoryData == null) ? new MyWorkWidgetCategoryData(SummaryCategory.All) : _categoryData;
            final List<WorkOrder> wos = categoryData.getCategoryQueryBuilder(ctx).getWorkOrders();

            Map<Integer, CustomerInfo> recMap = new HashMap<>();
            // The total counts every work order, including those with no customer, so it equals
            // the sum of all row counts.
            dataHolder.setTotalWoCount(wos.size());
            for (WorkOrder wo : wos) {
                int customerId = wo.getCustomerId();
                // With customer ids 5, 5 and 0, this builds row 5 with count 2 and the "No
                // customer" row with count 1, for a total of 3.
                CustomerInfo customerInfo = recMap.get(customerId);
                if (customerInfo == null) {
                    if(customerId == CustomerInfo.NO_CUSTOMER_ID) {
                        customerInfo = CustomerInfo.getNoCustomerItem(ctx);
                    } else {
                        // The name is taken from the first work order seen for that id.
                        customerInfo = new CustomerInfo(customerId, wo.getCustomerName());
                    }
                    recMap.put(customerId, customerInfo);
                }
                customerInfo._woCount++;
            }

            // HashMap values have no order, so sorting by name fixes the order and places the
            // no-customer row last.
            dataHolder.setRecords(recMap.values().stream()
                    .sorted(new NameComparator(ctx)).collect(Collectors.toList()));
            return dataHolder;
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

    }

    public static class WoCountComparator implements Comparator<CustomerInfo> {

        private WoCountComparator() {
        }

        public static Comparator<CustomerInfo> create(BaseContext ctx) {
            return new CombinedComparator<>(new WoCountComparator(), new NameComparator(ctx));
        }

        @Override
        public int compare(CustomerInfo c1, CustomerInfo c2) {
            // system items go to the end
            if(c1.getId() == CustomerInfo.NO_CUSTOMER_ID){
                return 1;
            }
            if(c2.getId() == CustomerInfo.NO_CUSTOMER_ID){
                return -1;
            }

            // Integer.compare returns -1, 0 or 1, so negating it reverses the order without
            // overflow.
            return -Integer.compare(c1._woCount, c2._woCount);
        }
    }

    public static class NameComparator implements Comparator<CustomerInfo>{

        private BaseContext _ctx;

        public NameComparator(BaseContext ctx){
            _ctx = ctx;
        }

        @Override
        public int compare(CustomerInfo c1, CustomerInfo c2) {
            // system items go to the end
            if(c1.getId() == CustomerInfo.NO_CUSTOMER_ID){
                return 1;
            }
            if(c2.getId() == CustomerInfo.NO_CUSTOMER_ID){
                return -1;
            }

            return _ctx.getString(c1.getDisplayableName()).compareToIgnoreCase(
                    _ctx.getString(c2.getDisplayableName()));
        }
    }

    public static class DataHolder extends NonParcelableListDataHolder<CustomerInfo> {

        /**
         * DataSource.loadDataList sets this to the number of work orders it loaded.
         */
        private int _totalWoCount;

        public DataHolder() {
        }

        public DataHolder(DataHolder currentDataHolder) {
            // Only the base state is passed on, so _totalWoCount starts at 0 here until
            // loadDataList sets it.
            super(currentDataHolder);
        }

        public int getTotalWoCount() {
            return _totalWoCount;
        }

        public void setTotalWoCount(int totalWoCount) {
            _totalWoCount = totalWoCount;
        }
    }
}
