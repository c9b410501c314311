/*
 * Supplies the notifications screen used when restoring an impairment, with no data of its own to
 * load. createDataSource returns a DataSource whose empty DataHolder builds a fresh
 * BaseImpairmentNotificationsDataHolder when asked. The screen therefore starts from a blank
 * notification state whatever intent opened it.
 */
package com.mibetro.corrigonet.ui.impairments;

import android.content.Intent;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.corrigonet.MibetroContext;

public class ImpairmentNotificationsActivity extends BaseImpairmentNotificationsActivity<BaseImpairmentNotificationsActivity.BaseImpairmentNotificationsDataHolder, ImpairmentNotificationsActivity.DataHolder, ImpairmentNotificationsActivity.DataSource> {

    @Override
    public ImpairmentNotificationsActivity.DataSource createDataSource(Intent intent) {
        return new ImpairmentNotificationsActivity.DataSource();
    }

    /**
     * Creates an empty holder instead of loading anything. The ParcelReader constructor lets the
     * source be rebuilt from a parcel through the superclass.
     */
    public static class DataSource extends EmptyDataSource<ImpairmentNotificationsActivity.DataHolder> {
        public DataSource() {
        }

        public DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public ImpairmentNotificationsActivity.DataHolder createEmptyDataHolder() {
            return new ImpairmentNotificationsActivity.DataHolder();
        }
    }

    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<BaseImpairmentNotificationsDataHolder> {

        public DataHolder() {
        }

        public DataHolder(AbstractDataHolder src) {
            super(src);
        }

        @Override
        public BaseImpairmentNotificationsDataHolder createDataHolder(MibetroContext context, Intent extras) {
            return new BaseImpairmentNotificationsDataHolder();
        }
    }

}
