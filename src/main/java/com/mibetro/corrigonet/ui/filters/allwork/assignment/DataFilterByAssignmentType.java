/*
 * Defines a single-choice filter on work orders by AssignmentType, limited to PRIMARY and
 * SECONDARY. The choice sits in a FilterByAssignmentTypeDataHolder. OnlineFactory expresses it as
 * a boolean on the "f_at" attribute. DbFactory compares the local "assignmentType" column with the
 * chosen enum value.
 */
package com.mibetro.corrigonet.ui.filters.allwork.assignment;

import com.mibetro.common.filters.FilterByBoolean;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.filters.FilterType;
import com.mibetro.common.ui.datasources.filters.data.FilterByEnumDataHolder;
import com.mibetro.common.ui.datasources.filters.db.DbFilterGenerator;
import com.mibetro.common.ui.datasources.filters.db.SingleFieldDbFilterGeneratorFactory;
import com.mibetro.common.ui.datasources.filters.filters.BaseDataFilterByEnum;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.SingleAttributeOnlineFilterGeneratorFactory;
import com.mibetro.corrigonet.wo.AssignmentType;

import mibetro.enterprise.database.orm.QueryBuilder;

import java.util.Arrays;
import java.util.List;

public class DataFilterByAssignmentType extends BaseDataFilterByEnum<AssignmentType> {

  public DataFilterByAssignmentType() {
    // The holder starts with null as its wrapped value.
    super(LS.fromResId(2131821358), new FilterByAssignmentTypeDataHolder(null), new OnlineFactory(), new DbFactory());
  }

  public DataFilterByAssignmentType(ParcelReader in) {
    super(in);
  }

  @Override
  public FilterType getFilterType() {
    return FilterType.AssignmentType;
  }

  @Override
  public List<AssignmentType> getAvailableValues() {
    // Only these two values are offered, which is what lets the online filter encode the choice as
    // a single boolean.
    return Arrays.asList(AssignmentType.PRIMARY, AssignmentType.SECONDARY);
  }

  public static class OnlineFactory extends SingleAttributeOnlineFilterGeneratorFactory<FilterByEnumDataHolder<AssignmentType>> {
    public OnlineFactory() {
      super("f_at");
    }

    private OnlineFactory(ParcelReader in) {
      super(in);
    }

    @Override
    public OnlineFilterGenerator getFilterGenerator(final String xmlAttribute,
                                                       final FilterByEnumDataHolder<AssignmentType> dataHolder) {
      return new OnlineFilterGenerator() {
        @Override
        public MessageFilter createMessageFilter() {
          // The boolean is true only for PRIMARY; any other wrapped value, SECONDARY included,
          // sends false.
          return new FilterByBoolean(xmlAttribute, AssignmentType.PRIMARY == dataHolder.getWrappedValue());
        }
      };
    }
  }

  public static class DbFactory extends SingleFieldDbFilterGeneratorFactory<FilterByEnumDataHolder<AssignmentType>> {
    public DbFactory() {
      super("assignmentType");
    }

    private DbFactory(ParcelReader in) {
      super(in);
    }

    @Override
    public DbFilterGenerator getFilterGenerator(final String dbFieldName, final FilterByEnumDataHolder<AssignmentType> dataHolder) {
      return new DbFilterGenerator() {
        @Override
        public void addToWhere(QueryBuilder<?, ?> queryBuilder) {
          // Unlike the online path, the local query compares the field with the enum value
          // directly rather than with a boolean.
          queryBuilder.andWhere().eq(dbFieldName, dataHolder.getWrappedValue());
        }
      };
    }
  }
}
