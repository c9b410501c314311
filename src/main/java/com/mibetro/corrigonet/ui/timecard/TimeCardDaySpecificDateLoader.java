/*
 * Loader that switches a grouped time card day source to another date by calling its
 * loadSpecificDate with the source's current data holder.
 */
package com.mibetro.corrigonet.ui.timecard;

import com.mibetro.common.ui.datasources.DataSourceLoader;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.corrigonet.timecard.TimeCardItem;

public final class TimeCardDaySpecificDateLoader<DataSourceT extends TimeCardDayGroupedItemsDataSource<DataHolderT>,
        DataHolderT extends TimeCardDayGroupedItemsDataHolder<TimeCardItem>>
            extends DataSourceLoader<DataSourceT> {
    private final long _date;

    public TimeCardDaySpecificDateLoader(long date) {
        _date = date;
    }

    @Override
    public void loadDataImpl(DataSourceT cachedSource, DataSourceLoadingContext loadingContext)
        throws Exception {
        // loadSpecificDate sets the new holder on the source itself, so this method has nothing to
        // return.
        cachedSource.loadSpecificDate(_date, (DataHolderT) cachedSource.getDataHolder(), loadingContext);
    }
}
