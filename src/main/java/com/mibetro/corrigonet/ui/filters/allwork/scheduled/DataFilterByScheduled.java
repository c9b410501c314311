/*
 * Defines the "scheduled" work-list filter over the Scheduled enum, with three possible states:
 * nothing chosen, YES or NO. The no-argument constructor starts with a null value and passes both
 * generator factories to the enum filter base class. Each generator reads the holder's wrapped
 * value when it runs. The online factory sends it as a boolean attribute, and the database factory
 * turns it into a condition on the scheduleStartDate column.
 */
package com.mibetro.corrigonet.ui.filters.allwork.scheduled;

import androidx.annotation.NonNull;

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
import com.mibetro.corrigonet.R;

import mibetro.enterprise.database.orm.QueryBuilder;

import java.util.Arrays;
import java.util.List;

public class DataFilterByScheduled extends BaseDataFilterByEnum<Scheduled> {
    public DataFilterByScheduled() {
        // A null starting value means nothing is chosen, and the database generator then adds no
        // condition.
        super(LS.fromResId(R.string.Scheduled), new FilterByScheduledDataHolder(null), new OnlineFactory(), new DbFactory());
    }

    public DataFilterByScheduled(ParcelReader pr) {
        super(pr);
    }

    @Override
    public FilterType getFilterType() {
        return FilterType.Scheduled;
    }

    @Override
    public List<Scheduled> getAvailableValues() {
        // Offers every Scheduled constant in declaration order, YES then NO.
        return Arrays.asList(Scheduled.values());
    }

    public static class OnlineFactory extends SingleAttributeOnlineFilterGeneratorFactory<FilterByEnumDataHolder<Scheduled>> {
        public OnlineFactory() {
            // This attribute name reaches getFilterGenerator as xmlAttribute.
            super("f_scheduled");
        }

        private OnlineFactory(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public OnlineFilterGenerator getFilterGenerator(@NonNull final String xmlAttribute, @NonNull final FilterByEnumDataHolder<Scheduled> dataHolder) {
            return new OnlineFilterGenerator() {
                @NonNull
                @Override
                public MessageFilter createMessageFilter() {
                    // Sends the chosen constant's boolean under the attribute; choosing NO, for
                    // example, gives a FilterByBoolean with false.
                    return new FilterByBoolean(xmlAttribute, dataHolder.getWrappedValue().getValue());
                }
            };
        }
    }

    public static class DbFactory extends SingleFieldDbFilterGeneratorFactory<FilterByEnumDataHolder<Scheduled>> {
        public DbFactory() {
            super("scheduleStartDate");
        }

        private DbFactory(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public DbFilterGenerator getFilterGenerator(final String dbFieldName, final FilterByEnumDataHolder<Scheduled> dataHolder) {
            return new DbFilterGenerator() {
                @Override
                public void addToWhere(QueryBuilder<?, ?> qb) {
                    Scheduled currrentValue = dataHolder.getWrappedValue();
                    if (currrentValue == null) {
                        return;
                    }
                    // YES keeps rows whose scheduleStartDate is above 0 and NO keeps rows where it
                    // equals 0, so a value of 5 matches YES and 0 matches NO.
                    if (currrentValue.getValue()) {
                        qb.andWhere().gt(dbFieldName, 0);
                    } else {
                        qb.andWhere().eq(dbFieldName, 0);
                    }
                }
            };
        }
    }
}
