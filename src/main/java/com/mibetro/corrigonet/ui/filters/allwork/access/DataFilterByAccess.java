/*
 * Defines a multi-select filter on work orders by PteType, built on the enum-list base class. The
 * chosen values live in a FilterByAccessDataHolder. OnlineFactory turns them into a message filter
 * of PteType ids. DbFactory turns them into an IN condition on the local "pteType" column. Both
 * generators keep a reference to the holder and read its list only when a filter is built, so they
 * see the selection as it is at that moment.
 */
package com.mibetro.corrigonet.ui.filters.allwork.access;

import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.filters.FilterType;
import com.mibetro.common.ui.datasources.filters.data.BaseFilterByEnumListDataHolder;
import com.mibetro.common.ui.datasources.filters.db.DbFilterGenerator;
import com.mibetro.common.ui.datasources.filters.db.SingleFieldDbFilterGeneratorFactory;
import com.mibetro.common.ui.datasources.filters.filters.BaseDataFilterByEnumList;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.SingleAttributeOnlineFilterGeneratorFactory;
import com.mibetro.common.ui.filters.EnumWrapper;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.wo.WorkOrder.PteType;

import mibetro.enterprise.database.orm.QueryBuilder;

import java.util.List;
import java.util.stream.Collectors;

public class DataFilterByAccess extends BaseDataFilterByEnumList<PteType> {

  public DataFilterByAccess() {
    super(LS.fromResId(2131821351),
          new FilterByAccessDataHolder(),
          new OnlineFactory(),
          new DbFactory());
  }

  public DataFilterByAccess(ParcelReader in) {
    super(in);
  }

  @Override
  public FilterType getFilterType() {
    return FilterType.Access;
  }

  @Override
  public List<PteType> getAvailableValues() {
    // The choices offered are every value PteType.knownValues() returns, not a fixed subset.
    return PteType.knownValues();
  }

  public static class OnlineFactory extends SingleAttributeOnlineFilterGeneratorFactory<BaseFilterByEnumListDataHolder<PteType>> {
    public OnlineFactory() {
      super("f_xa");
      }

    private OnlineFactory(ParcelReader in) {
      super(in);
    }

    @Override
    public OnlineFilterGenerator getFilterGenerator(final String xmlAttribute,
                                                        final BaseFilterByEnumListDataHolder<PteType> dataHolder) {
      return new OnlineFilterGenerator() {
        @Override
        public MessageFilter createMessageFilter() {
          // Each list entry is an enum wrapper: it is unwrapped, cast to PteType and mapped to its
          // id. For example, two selected types become a list of their two ids, in list order.
          return KnownFiltersFactory.byPteTypeIds(dataHolder.getList().stream().map(x -> ((PteType) EnumWrapper.unwrap(x)).getId()).collect(Collectors.toList()));
        }
      };
    }
  }

  public static class DbFactory extends SingleFieldDbFilterGeneratorFactory<BaseFilterByEnumListDataHolder<PteType>> {
    public DbFactory() {
      super("pteType");
    }

    private DbFactory(ParcelReader in) {
      super(in);
    }

    @Override
    public DbFilterGenerator getFilterGenerator(final String dbFieldName, final BaseFilterByEnumListDataHolder<PteType> dataHolder) {
      return new DbFilterGenerator() {
        @Override
        public void addToWhere(QueryBuilder<?, ?> queryBuilder) {
          // Adds an AND-ed IN condition on the field, with the unwrapped enum values themselves
          // rather than their ids.
          queryBuilder.andWhere().in(dbFieldName, EnumWrapper.unwrapList(dataHolder.getList()));
        }
      };
    }
  }
}
