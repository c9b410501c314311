/*
 * Fills week totals from a week-summary response. Paid time comes from the time items and
 * allowance quantity and amount from the allowance items, both taken over the whole week list.
 * Work-order time is the sum of the per-day work-order totals. The intent constructor reads extras
 * through IntentHelper.getNotNullExtras. Unlike the day version, this override is not final, and
 * it sets only totals.
 */
package com.mibetro.corrigonet.ui.timecard;

import android.content.Intent;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.corrigonet.timecard.TimeCardItem;
import com.mibetro.corrigonet.timecard.TimeCardWeekSummary;
import com.mibetro.corrigonet.timecard.TimeCardWeekSummaryMessage;

import java.util.List;

abstract class BaseTimeCardWeekDataSource<T> extends TimeCardWeekSummaryDataSource<T> {
    public BaseTimeCardWeekDataSource(Intent intent) {
        super(IntentHelper.getNotNullExtras(intent));
    }

    public BaseTimeCardWeekDataSource(long startDate) {
        super(startDate);
    }

    public BaseTimeCardWeekDataSource(ParcelReader reader) {
        super(reader);
    }
    
    @Override
    public void onHandleResponseImpl(long date, TimeCardWeekSummaryMessage timeCardMessage,
                                    TimeCardWeekSummaryDataHolder<T> dataHolder, DataSourceLoadingContext context) {
        List<TimeCardItem> allowances = TimeCardUIHelper.filterAllowanceItems(timeCardMessage.getList());
        dataHolder.setTotalTime(TimeCardUIHelper.calculatePaidTotal(context, TimeCardUIHelper.filterTimeItems(timeCardMessage.getList())));
        dataHolder.setTotalWoTime(calculateWeekWoTotal(timeCardMessage.getTimeCardWoLaborDays()));
        dataHolder.setTotalAllowanceQuantity(TimeCardUIHelper.calculateAllowanceTotalQuantity(allowances));
        dataHolder.setTotalAllowanceAmount(TimeCardUIHelper.calculateAllowanceTotalAmount(allowances));
    }

    /**
     * Adds the per-day totals as ints; for example, days of 120, 0 and 45 give 165, and an empty
     * list gives 0.
     */
    private int calculateWeekWoTotal(List<TimeCardWeekSummary.TimeCardWoLaborDay> timeCardWoLaborDays) {
        int totalWorkOrdersTime = 0;
        for (TimeCardWeekSummary.TimeCardWoLaborDay day : timeCardWoLaborDays) {
            totalWorkOrdersTime += day.getTotalWoTime();
        }
        return totalWorkOrdersTime;
    }

}
