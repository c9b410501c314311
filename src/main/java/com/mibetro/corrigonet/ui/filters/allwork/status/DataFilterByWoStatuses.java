/*
 * Filters work orders by a set of chosen statuses in two ways. A database generator adds an IN
 * condition on the "status" column. An online generator sends the statuses' numeric ids in a
 * message filter. The no-argument constructor wires a title, a holder for the selected statuses
 * and both factories into the enum-list base filter, while the parcel constructor restores the
 * filter from saved state. Both generators read the holder's list only when they run, so they
 * follow the latest selection.
 */
package com.mibetro.corrigonet.ui.filters.allwork.status;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.filters.FilterType;
import com.mibetro.common.ui.datasources.filters.data.BaseFilterByEnumListDataHolder;
import com.mibetro.common.ui.datasources.filters.db.DbFilterGenerator;
import com.mibetro.common.ui.datasources.filters.db.SingleFieldDbFilterGeneratorFactory;
import com.mibetro.common.ui.datasources.filters.filters.BaseDataFilterByEnumList;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGeneratorFactory;
import com.mibetro.common.ui.filters.EnumWrapper;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.wo.WorkOrder;

import mibetro.enterprise.database.orm.QueryBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class DataFilterByWoStatuses extends BaseDataFilterByEnumList<WorkOrder.Status> {

    public DataFilterByWoStatuses() {
        super(
                LS.fromResId(R.string.Status),
                new FilterByWoStatusesDataHolder(),
                new OnlineFactory(),
                new DbFactory());
    }

    public DataFilterByWoStatuses(ParcelReader reader) {
        super(reader);
    }

    @Override
    public FilterType getFilterType() {
        return FilterType.Status;
    }

    @Override
    public List<WorkOrder.Status> getAvailableValues() {
        // Every status constant is offered, in declaration order; values() returns a fresh array,
        // so the fixed-size list does not share state between calls.
        return Arrays.asList(WorkOrder.Status.values());
    }

    public static class DbFactory extends SingleFieldDbFilterGeneratorFactory<BaseFilterByEnumListDataHolder<WorkOrder.Status>> {

        public DbFactory() {
            // "status" is the database column name that later arrives in getFilterGenerator as
            // dbFieldName.
            super("status");
        }

        public DbFactory(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DbFilterGenerator getFilterGenerator(final String dbFieldName, final BaseFilterByEnumListDataHolder<WorkOrder.Status> dataHolder) {
            return new DbFilterGenerator() {
                @Override
                public void addToWhere(QueryBuilder<?, ?> builder) {
                    // The condition is AND-ed onto whatever the builder already holds, and the
                    // wrapped list entries are unwrapped to plain status values before going into
                    // the IN clause.
                    builder.andWhere().in(dbFieldName, EnumWrapper.unwrapList(dataHolder.getList()));
                }
            };
        }
    }

    public static class OnlineFactory implements OnlineFilterGeneratorFactory<BaseFilterByEnumListDataHolder<WorkOrder.Status>> {

        /**
         * The factory has no fields, so the parcel constructor reads nothing and writeToParcel
         * writes nothing; the two must stay symmetrical if a field is ever added.
         */
        public OnlineFactory() {
        }

        public OnlineFactory(ParcelReader reader) {
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
        }

        @Override
        public OnlineFilterGenerator getFilterGenerator(BaseContext context, final BaseFilterByEnumListDataHolder<WorkOrder.Status> dataHolder) {
            return new OnlineFilterGenerator() {
                @Override
                public MessageFilter createMessageFilter() {
                    // Each selected wrapper is unwrapped, cast to WorkOrder.Status and turned into
                    // its status id, so the cast relies on the holder holding only statuses of
                    // this enum.
                    return KnownFiltersFactory.byWoStatus(dataHolder.getList().stream()
                            .map(wrapper -> ((WorkOrder.Status) EnumWrapper.unwrap(wrapper)).getStatusId())
                            .collect(Collectors.toList()));
                }

            };
        }
    }
}
