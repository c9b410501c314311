/*
 * Week data source for time card summaries whose records are the raw time card items from the
 * response; it can be built from an intent, a date or a parcel.
 */
package com.mibetro.corrigonet.ui.timecard;

import android.content.Intent;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.corrigonet.timecard.TimeCardItem;
import com.mibetro.corrigonet.timecard.TimeCardWeekSummaryMessage;

public class SimpleTimeCardWeekDataSource extends BaseTimeCardWeekDataSource<TimeCardItem> {
    public SimpleTimeCardWeekDataSource(Intent intent) {
        super(intent);
    }

    public SimpleTimeCardWeekDataSource(long date) {
        super(date);
    }

    public SimpleTimeCardWeekDataSource(ParcelReader reader) {
        super(reader);
    }

    @Override
    public void onHandleResponseImpl(long requestTime, TimeCardWeekSummaryMessage response, TimeCardWeekSummaryDataHolder<TimeCardItem> dataHolder, DataSourceLoadingContext loadingContext) {
        super.onHandleResponseImpl(requestTime, response, dataHolder, loadingContext);
        // The base handling runs first, then the response's item list becomes the holder's records
        // without filtering or grouping.
        dataHolder.setRecords(response.getList());
    }
}
