/*
 * Defines the work-list sort setting as a data filter, so it travels through the same holder,
 * parcel and generator machinery as the other filters. A fresh filter sorts by work-order number,
 * descending. The online factory turns the holder's sort order into a sort message filter for
 * requests. The database factory contributes nothing to local queries. createUIFilter builds the
 * sort control around this filter.
 */
package com.mibetro.corrigonet.ui.filters.allwork.sort;

import androidx.annotation.NonNull;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.sorting.SortDirection;
import com.mibetro.common.sorting.SortOrder;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.db.DbFilterGenerator;
import com.mibetro.common.ui.datasources.filters.db.DbFilterGeneratorFactory;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGeneratorFactory;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;

import mibetro.enterprise.database.orm.QueryBuilder;

public class DataFilterForSort extends SimpleDataFilter<FilterForSortDataHolder> {
    public DataFilterForSort() {
        // The same title string is passed twice, and the sort holds until the holder is changed or
        // cleared.
        super(LS.fromResId(R.string.Sort), LS.fromResId(R.string.Sort),
                new FilterForSortDataHolder(new SortOrder<>(WoListSortBy.WO_NUMBER, SortDirection.DESC)), new OnlineFactory(), new DbFactory());
    }

    public DataFilterForSort(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public UiFilterForSort createUIFilter() {
        return new UiFilterForSort(this);
    }

    /**
     * Both factories hold no state, so their parcel methods write nothing and their ParcelReader
     * constructors read nothing.
     */
    public static class OnlineFactory implements OnlineFilterGeneratorFactory<FilterForSortDataHolder> {
        public OnlineFactory() {
        }

        public OnlineFactory(ParcelReader pr) {
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
        }

        @NonNull
        @Override
        public OnlineFilterGenerator getFilterGenerator(@NonNull BaseContext baseContext, @NonNull final FilterForSortDataHolder dataHolder) {
            return new OnlineFilterGenerator() {
                @NonNull
                @Override
                public MessageFilter createMessageFilter() {
                    // The sort order is read when the message filter is created, so it reflects
                    // the holder at request time rather than when the generator was built.
                    SortOrder<WoListSortBy> sortOrder = dataHolder.getSortOrder();
                    return KnownFiltersFactory.forSort(sortOrder.getSortBy(), sortOrder.getSortDirection());
                }
            };
        }
    }


    public static class DbFactory implements DbFilterGeneratorFactory<FilterForSortDataHolder> {
        public DbFactory() {
        }

        public DbFactory(ParcelReader pr) {
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
        }

        @NonNull
        @Override
        public DbFilterGenerator getFilterGenerator(@NonNull BaseContext baseContext, @NonNull final FilterForSortDataHolder dataHolder) {
            return new DbFilterGenerator() {
                @Override
                public void addToWhere(@NonNull QueryBuilder<?, ?> queryBuilder) {
                    // Sorting adds no condition to the query
                }
            };
        }
    }
}
