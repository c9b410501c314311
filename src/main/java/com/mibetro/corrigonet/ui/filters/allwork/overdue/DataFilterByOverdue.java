/*
 * Defines the "overdue" filter for the work list as a local database condition and an online
 * message filter, both driven by one yes/no data holder. The no-argument constructor passes a
 * title, the holder and both factories to SimpleDataFilter, and the ParcelReader constructor
 * leaves restoring them to the base class. Each generator reads the holder's selection when it
 * runs. The database side also reads the clock at that moment, so the cutoff is fixed when the
 * query is built.
 */
package com.mibetro.corrigonet.ui.filters.allwork.overdue;

import androidx.annotation.NonNull;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.datasources.filters.FilterType;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.db.DbFilterGenerator;
import com.mibetro.common.ui.datasources.filters.db.SingleFieldDbFilterGeneratorFactory;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGeneratorFactory;
import com.mibetro.common.ui.filters.UiFilter;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.ui.filters.yesno.FilterByYesNoDataHolder;
import com.mibetro.corrigonet.ui.filters.yesno.UiFilterByYesNo;

import mibetro.enterprise.database.orm.QueryBuilder;

public class DataFilterByOverdue extends SimpleDataFilter<FilterByYesNoDataHolder> {

    public DataFilterByOverdue() {
        super(LS.fromResId(R.string.Overdue), new FilterByYesNoDataHolder(YesNo.NO, YesNo.YES), new OnlineFactory(), new DbFactory());
    }

    public DataFilterByOverdue(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public FilterType getFilterType() {
        return FilterType.Overdue;
    }

    @Override
    public UiFilter createUIFilter() {
        return new UiFilterByYesNo<>(this);
    }

    public static class DbFactory extends SingleFieldDbFilterGeneratorFactory<FilterByYesNoDataHolder> {
        public DbFactory() {
            super("dueDateUtc");
        }

        public DbFactory(ParcelReader pr) {
            super(pr);
        }

        @Override
        public DbFilterGenerator getFilterGenerator(final String dbFieldName, final FilterByYesNoDataHolder dataHolder) {
            return new DbFilterGenerator() {
                @Override
                public void addToWhere(QueryBuilder<?, ?> qb) {
                    if (dataHolder.getCurrentSelection().toBoolean()) {
                        // With yes selected, rows whose dueDateUtc is 0 are left out, and the rest
                        // must be below the current local time. With now at 1000, values 0 and
                        // 1500 drop out and 900 stays. A no selection adds nothing.
                        qb.andWhere().ne(dbFieldName, 0).and().lt(dbFieldName, CurrentTimeProvider.currentLocalTime());
                    }
                }
            };
        }
    }

    public static class OnlineFactory implements OnlineFilterGeneratorFactory<FilterByYesNoDataHolder> {
        public OnlineFactory() {
        }

        public OnlineFactory(ParcelReader pr) {
        }

        /**
         * The factory holds no state, so nothing is written, and the ParcelReader constructor
         * reads nothing to match.
         */
        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
        }

        @NonNull
        @Override
        public OnlineFilterGenerator getFilterGenerator(@NonNull BaseContext baseContext, @NonNull final FilterByYesNoDataHolder dataHolder) {
            return new OnlineFilterGenerator() {
                @NonNull
                @Override
                public MessageFilter createMessageFilter() {
                    // The online filter is built for both selections, passing the boolean through
                    // to byOverdue.
                    return KnownFiltersFactory.byOverdue(dataHolder.getCurrentSelection().toBoolean());
                }
            };
        }
    }
}
