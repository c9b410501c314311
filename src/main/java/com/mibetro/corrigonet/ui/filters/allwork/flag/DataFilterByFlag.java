/*
 * Defines the "flagged" filter for the work list in two forms, a local database condition and an
 * online message filter, both read from one yes/no data holder. The no-argument constructor passes
 * a title, a holder and both generator factories to SimpleDataFilter. The ParcelReader constructor
 * leaves restoring that state to the base class. Both generators read the holder's current
 * selection each time they run, not when they are built, so a later change to the selection
 * reaches the next query or request. createUIFilter passes this filter to a yes/no control.
 */
package com.mibetro.corrigonet.ui.filters.allwork.flag;

import androidx.annotation.NonNull;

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

public class DataFilterByFlag extends SimpleDataFilter<FilterByYesNoDataHolder> {

    public DataFilterByFlag() {
        super(LS.fromResId(R.string.Flagged), new FilterByYesNoDataHolder(YesNo.NO, YesNo.YES), new OnlineFactory(), new DbFactory());
    }

    public DataFilterByFlag(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public FilterType getFilterType() {
        return FilterType.Flagged;
    }

    @Override
    public UiFilter createUIFilter() {
        return new UiFilterByYesNo<>(this);
    }

    public static class DbFactory extends SingleFieldDbFilterGeneratorFactory<FilterByYesNoDataHolder> {
        public DbFactory() {
            super("flagReasonId");
        }

        public DbFactory(ParcelReader pr) {
            super(pr);
        }

        @Override
        public DbFilterGenerator getFilterGenerator(final String dbFieldName, final FilterByYesNoDataHolder dataHolder) {
            return new DbFilterGenerator() {
                public void addToWhere(QueryBuilder<?, ?> qb) {
                    // Only a yes selection narrows the query, to rows whose flagReasonId is above
                    // 0. A no selection adds no condition, so the local list then keeps flagged
                    // and unflagged rows alike.
                    if (dataHolder.getCurrentSelection().toBoolean()) {
                        qb.andWhere().gt(dbFieldName, 0);
                    }
                }
            };
        }
    }

    /**
     * Holds no state, so its parcel methods and ParcelReader constructor do nothing and stay in
     * step with each other.
     */
    public static class OnlineFactory implements OnlineFilterGeneratorFactory<FilterByYesNoDataHolder> {
        public OnlineFactory() {
        }

        public OnlineFactory(ParcelReader pr) {
        }

        public void writeToParcel(ParcelWriter parcelWriter) {
        }

        @NonNull
        @Override
        public OnlineFilterGenerator getFilterGenerator(@NonNull BaseContext baseContext, @NonNull final FilterByYesNoDataHolder dataHolder) {
            return new OnlineFilterGenerator() {
                @NonNull
                @Override
                public MessageFilter createMessageFilter() {
                    // Unlike the database side, the online filter is built for both selections,
                    // passing true or false through to byFlag.
                    return KnownFiltersFactory.byFlag(dataHolder.getCurrentSelection().toBoolean());
                }
            };
        }
    }
}
