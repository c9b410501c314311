/*
 * Supplies a date-range filter on schedule start date through two query paths. DbFactory turns the
 * holder's DateRange into WHERE clauses on the local scheduleStartDate column. OnlineFactory turns
 * the same range into a message filter built by KnownFiltersFactory. Both generators keep the
 * FilterByDateRangeDataHolder they were given and read its range only when they run, so a range
 * set on that holder later is still picked up.
 */
package com.mibetro.corrigonet.ui.filters.allwork.date;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.filters.FilterType;
import com.mibetro.common.ui.datasources.filters.db.DbFilterGenerator;
import com.mibetro.common.ui.datasources.filters.db.SingleFieldDbFilterGeneratorFactory;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGeneratorFactory;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;

import mibetro.enterprise.database.orm.QueryBuilder;

/**
 * Filter SR by start date
 */

public class DataFilterByStartDate extends BaseDataFilterByDateRange {
    /**
     * The same localized string is passed as both title arguments of the base constructor.
     */
    public DataFilterByStartDate() {
        super(LS.fromResId(R.string.wo_schedule_start), LS.fromResId(R.string.wo_schedule_start),
                new OnlineFactory(), new DbFactory());
    }

    /**
     * Restores the filter from a parcel, and the base class does all the reading.
     */
    public DataFilterByStartDate(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public FilterType getFilterType() {
        return FilterType.StartDate;
    }

    public static class DbFactory extends SingleFieldDbFilterGeneratorFactory<FilterByDateRangeDataHolder> {
        public DbFactory() {
            super("scheduleStartDate");
        }

        public DbFactory(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public DbFilterGenerator getFilterGenerator(final String dbFieldName, final FilterByDateRangeDataHolder dataHolder) {
            return new DbFilterGenerator() {
                @Override
                public void addToWhere(QueryBuilder<?, ?> queryBuilder) {
                    DateRange dateRange = dataHolder.getDateRange();
                    // records with a zero date are excluded whenever a bound is set
                    if (dateRange.getStartDate() > 0) {
                        // The comparisons are strict, so a record whose date equals a bound is not
                        // matched: with start 100 and end 200, only values 101 to 199 pass. Each
                        // bound adds its own clause, so either bound can be used alone.
                        queryBuilder.andWhere().gt(dbFieldName, dateRange.getStartDate()).and().ne(dbFieldName, 0);
                    }
                    if (dateRange.getEndDate() > 0) {
                        queryBuilder.andWhere().lt(dbFieldName, dateRange.getEndDate()).and().ne(dbFieldName, 0);
                    }
                }
            };
        }
    }

    public static class OnlineFactory implements OnlineFilterGeneratorFactory<FilterByDateRangeDataHolder> {
        public OnlineFactory() {
        }

        /**
         * Reads nothing, to match writeToParcel, which writes nothing because this factory has no
         * state.
         */
        public OnlineFactory(ParcelReader reader) {
        }

        @Override
        public OnlineFilterGenerator getFilterGenerator(BaseContext context, final FilterByDateRangeDataHolder dataHolder) {
            return new OnlineFilterGenerator() {
                @Override
                public MessageFilter createMessageFilter() {
                    DateRange dateRange = dataHolder.getDateRange();
                    // An empty range yields null rather than a message filter, so both bounds at
                    // zero put no restriction on the online query.
                    return dateRange.isEmpty() ? null : KnownFiltersFactory.byStartDate(dateRange);
                }
            };
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
        }
    }
}
