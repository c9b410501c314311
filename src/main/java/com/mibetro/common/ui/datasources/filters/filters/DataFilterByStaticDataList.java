/*
 * Filter by several static data items. The data holder keeps the chosen server ids, while a nested
 * DataSource loads all items from the model so that ids can be turned back into items. loadData
 * loads the superclass data first and then that source, and getStaticDataItems relies on it having
 * run. The online factory sends the ids as a server-id message filter on one attribute, and the
 * database factory adds an IN condition on one column.
 */
package com.mibetro.common.ui.datasources.filters.filters;

import com.mibetro.common.filters.FilterByServerIds;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.FilterGeneratorFactory;
import com.mibetro.common.ui.datasources.filters.FilterType;
import com.mibetro.common.ui.datasources.filters.db.DbFilterGenerator;
import com.mibetro.common.ui.datasources.filters.db.SingleFieldDbFilterGeneratorFactory;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.SingleAttributeOnlineFilterGeneratorFactory;
import com.mibetro.common.ui.datasources.list.BaseDbListDataSource;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.filters.FilterByStaticDataListDataHolder;
import com.mibetro.common.ui.filters.UiFilter;
import com.mibetro.common.ui.filters.UiFilterByStaticDataList;
import com.mibetro.corrigonet.staticdata.StaticData;

import mibetro.enterprise.database.orm.QueryBuilder;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** Filter by list of static data items */
public class DataFilterByStaticDataList<T extends StaticData> extends
    BaseDataFilterByStaticData<T, FilterByStaticDataListDataHolder, StaticDataFilterModel<T>> {

    
    /** Data source with items. */
    private final DataSource<T> _valuesDataSource;

    public DataFilterByStaticDataList(LS localizedTitle, StaticDataFilterModel<T> model,
                                      FilterType filterType,
                                      FilterGeneratorFactory<FilterByStaticDataListDataHolder, OnlineFilterGenerator> onlineFilterGeneratorFactory,
                                      FilterGeneratorFactory<FilterByStaticDataListDataHolder, DbFilterGenerator> dbFilterGeneratorFactory) {
        super(localizedTitle, model, filterType, new FilterByStaticDataListDataHolder(), onlineFilterGeneratorFactory, dbFilterGeneratorFactory);
        // The values source shares the model given to the base class, so both read the same static
        // data.
        _valuesDataSource = new DataSource<T>(model);
    }

    @SuppressWarnings("unchecked")
    public DataFilterByStaticDataList(ParcelReader parcel) {
        super(parcel);
        // Unchecked cast; it must match the object that writeToParcel writes after the base state.
        _valuesDataSource = (DataSource<T>) parcel.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcel) {
        super.writeToParcel(parcel);
        parcel.writeMibetroParcelable(_valuesDataSource);
    }
    
    /** Loads data source with items for filter's evaluator */    
    @Override
    public void loadData(boolean forceReload,DataSourceLoadingContext ctx) throws Exception {
        // Superclass data loads first, then the values source is loaded through the same context
        // with the same forceReload flag.
        super.loadData(forceReload, ctx);
        ctx.loadDataSource(_valuesDataSource, forceReload);
    }
    
    /** @return list of items of filter (in other words, conversion of IDs into items). */
    public List<T> getStaticDataItems() {
        List<Integer> serverIds = getDataHolder().getIds();
        List<T> records = _valuesDataSource.getDataHolder().getRecords();
        // Keeps the records whose server id is among the chosen ids, in record order. For example,
        // ids [7, 3] with records of ids 1, 3, 5, 7 yield the items 3 and 7. An id with no loaded
        // record is dropped, and an empty id list yields an empty result.
        List<T> result = records.stream().filter(item->serverIds.contains(item.getServerId())).
                collect(Collectors.toList());
        
        return result;
    }
    
    @Override
    public UiFilter createUIFilterImpl(StaticDataFilterModel<T> model) {
        return new UiFilterByStaticDataList<T>(this);
    }

    /** Generates filter by serverIds. */
    public static class OnlineFactory extends SingleAttributeOnlineFilterGeneratorFactory<FilterByStaticDataListDataHolder> {

        public OnlineFactory(String xmlAttributeName) {
            super(xmlAttributeName);
        }

        public OnlineFactory(ParcelReader parcel) {
            super(parcel);
        }

        @Override
        public OnlineFilterGenerator getFilterGenerator(final String xmlAttribute, final FilterByStaticDataListDataHolder dataHolder) {
            return new OnlineFilterGenerator() {
                @Override
                public MessageFilter createMessageFilter() {
                    // The ids are read from the holder when the message filter is created.
                    return new FilterByServerIds(xmlAttribute, dataHolder.getIds());
                }
            };
        }
    }

    /** Generates by list of serverIds */
    public static class DbFactory extends SingleFieldDbFilterGeneratorFactory<FilterByStaticDataListDataHolder> {

        public DbFactory(String dbFieldName) {
            super(dbFieldName);
        }

        public DbFactory(ParcelReader parcel) {
            super(parcel);
        }

        @Override
        public DbFilterGenerator getFilterGenerator(final String dbFieldName, final FilterByStaticDataListDataHolder dataHolder) {
            return new DbFilterGenerator() {
                @Override
                public void addToWhere(QueryBuilder<?, ?> builder) {
                    // Adds "field IN (ids)"; for ids [3, 7], only rows with 3 or 7 in that column
                    // remain.
                    builder.andWhere().in(dbFieldName, dataHolder.getIds());
                }
            };
        }
    }

    /**
     * Database list source that loads all items of one static data model into a
     * NonParcelableListDataHolder.
     */
    public static class DataSource<T extends StaticData> extends BaseDbListDataSource<T, NonParcelableListDataHolder<T>> {

        /**
         * Model whose items this source loads; it is also written to the parcel.
         */
        private final StaticDataFilterModel<T> _filterModel;

        public DataSource(StaticDataFilterModel<T> filterModel) {
            _filterModel = filterModel;
        }
        
        @SuppressWarnings("unchecked")
        public DataSource(ParcelReader parcel) {
            super(parcel);
            _filterModel = (StaticDataFilterModel<T>) parcel.readMibetroParcelable();
        }
        /**
         * Writes the model after the base source's own fields; the parcel constructor reads them
         * back in that order.
         */
        @Override
        public void writeToParcelBeforeFilter(ParcelWriter parcel) {
            super.writeToParcelBeforeFilter(parcel);
            parcel.writeMibetroParcelable(_filterModel);
        }
               
        @Override
        public NonParcelableListDataHolder<T> createEmptyDataHolder() {
            return new NonParcelableListDataHolder<T>();
        }

        @Override
        public List<T> loadDataList(DataSourceLoadingContext ctx,
                boolean forceReload) throws Exception {
            // Asks the model for its list with an empty list as the second argument; ctx is passed
            // on, but forceReload is not used.
            return _filterModel.loadStaticDataList(ctx, Collections.emptyList());
        }    
    }
}
