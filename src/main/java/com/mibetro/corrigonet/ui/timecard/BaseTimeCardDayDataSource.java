/*
 * Narrows a week-summary response to one day and fills the day's totals before the subclass fills
 * its own data. Items are first filtered to the start date. Paid time and allowance quantity and
 * amount are totaled from those items, and work-order time is taken from the day summary.
 */
package com.mibetro.corrigonet.ui.timecard;

import android.os.Bundle;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.corrigonet.timecard.TimeCardItem;
import com.mibetro.corrigonet.timecard.TimeCardWeekSummaryMessage;

import java.util.List;

public abstract class BaseTimeCardDayDataSource<T> extends TimeCardWeekSummaryDataSource<T> {
    public BaseTimeCardDayDataSource(Bundle extras) {
        super(extras);
    }

    public BaseTimeCardDayDataSource(long startDate) {
        super(startDate);
    }

    public BaseTimeCardDayDataSource(ParcelReader reader) {
        super(reader);
    }

    /**
     * Final so every day screen computes its totals the same way; subclasses override the
     * three-argument overload instead.
     */
    @Override
    public final void onHandleResponseImpl(long startDate, TimeCardWeekSummaryMessage timeCardMessage,
                                              TimeCardWeekSummaryDataHolder<T> dataHolder, DataSourceLoadingContext context) {
        // Both allowances and time items below are drawn from this day-filtered list, not the full
        // week list.
        final List<TimeCardItem> timeCardItems = TimeCardUIHelper.filterItemsByDate(timeCardMessage.getList(), startDate);
        final List<TimeCardItem> allowances = TimeCardUIHelper.filterAllowanceItems(timeCardItems);
        dataHolder.setTotalTime(TimeCardUIHelper.calculatePaidTotal(context, TimeCardUIHelper.filterTimeItems(timeCardItems)));
        dataHolder.setTotalWoTime(timeCardMessage.getDaySummary(startDate).getTotalWoTime());
        dataHolder.setTotalAllowanceQuantity(TimeCardUIHelper.calculateAllowanceTotalQuantity(allowances));
        dataHolder.setTotalAllowanceAmount(TimeCardUIHelper.calculateAllowanceTotalAmount(allowances));        

        // Runs after all four totals are set, so the subclass receives a holder whose totals are
        // already filled.
        onHandleResponseImpl(timeCardItems, dataHolder, context);
    }

    public abstract void onHandleResponseImpl(List<TimeCardItem> timeCardItems,
                                                 TimeCardWeekSummaryDataHolder<T> dataHolder, DataSourceLoadingContext context);
}
