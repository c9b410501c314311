/*
 * Filters work orders by due date within a chosen DateRange held in the base class's
 * FilterByDateRangeDataHolder. OnlineFactory turns a non-empty range into
 * KnownFiltersFactory.byDueDate. DbFactory adds a bound on the local "dueDate" column for each end
 * of the range that is set.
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
import com.mibetro.corrigonet.filters.KnownFiltersFactory;

import mibetro.enterprise.database.orm.QueryBuilder;

public class DataFilterByDueDate extends BaseDataFilterByDateRange {

  public DataFilterByDueDate() {
    // The same resource text serves as both title and subtitle.
    super(LS.fromResId(2131821365), LS.fromResId(2131821365), new OnlineFactory(), new DbFactory());
  }

  public DataFilterByDueDate(ParcelReader in) {
    super(in);
  }

  @Override
  public FilterType getFilterType() {
    return FilterType.DueDate;
  }

  /**
   * This factory holds no state, so its parcel constructor reads nothing and writeToParcel writes
   * nothing; any field added must be handled in both.
   */
  public static class OnlineFactory implements OnlineFilterGeneratorFactory<FilterByDateRangeDataHolder> {
    public OnlineFactory() {
    }

    public OnlineFactory(ParcelReader in) {
    }

    @Override
    public OnlineFilterGenerator getFilterGenerator(BaseContext context, final FilterByDateRangeDataHolder dataHolder) {
      return new OnlineFilterGenerator() {
        @Override
        public MessageFilter createMessageFilter() {
          DateRange range = dataHolder.getDateRange();
          // For an empty range no message filter is built and null is returned instead.
          return !range.isEmpty()
                 ? KnownFiltersFactory.byDueDate(range)
                 : null;
        }
      };
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
    }
  }

  public static class DbFactory extends SingleFieldDbFilterGeneratorFactory<FilterByDateRangeDataHolder> {
    public DbFactory() {
      super("dueDate");
    }

    public DbFactory(ParcelReader in) {
      super(in);
    }

    @Override
    public DbFilterGenerator getFilterGenerator(final String dbFieldName, final FilterByDateRangeDataHolder dataHolder) {
      return new DbFilterGenerator() {
        @Override
        public void addToWhere(QueryBuilder<?, ?> queryBuilder) {
          DateRange range = dataHolder.getDateRange();
          // A bound of 0 or less counts as unset and adds no condition. Both bounds are exclusive,
          // and each also excludes rows whose due date is 0. For example, start 1000 and end 5000
          // give dueDate > 1000 AND dueDate != 0 AND dueDate < 5000 AND dueDate != 0.
          if(range.getStartDate() > 0) {
            queryBuilder.andWhere().gt(dbFieldName, range.getStartDate()).and().ne(dbFieldName, 0);
          }
          if(range.getEndDate() > 0) {
            queryBuilder.andWhere().lt(dbFieldName, range.getEndDate()).and().ne(dbFieldName, 0);
          }
        }
      };
    }
  }
}
