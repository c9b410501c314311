/*
 * Loads a time-card week from the server and builds a fresh data holder for it. loadDataList first
 * refreshes the pending time-card item on a manual refresh, then requests the week for the
 * holder's date, or for the initial date when there is no holder yet. loadSpecificDate does the
 * same for a chosen date and stores the result as the current holder. onHandleResponse copies the
 * date, week summary and day summaries into the new holder before passing it to the subclass
 * through onHandleResponseImpl. getGroupedByLaborCode is a helper that subclasses use to total
 * item durations for each paid labor code.
 */
package com.mibetro.corrigonet.ui.timecard;

import android.os.Bundle;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.common.ui.datasources.list.BaseListDataSource;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.staticdata.LaborCode;
import com.mibetro.corrigonet.timecard.PendingTimeCardItemMessage;
import com.mibetro.corrigonet.timecard.TimeCardItem;
import com.mibetro.corrigonet.timecard.TimeCardWeekSummaryMessage;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class TimeCardWeekSummaryDataSource<T> extends BaseListDataSource<T, TimeCardWeekSummaryDataHolder<T>>
{
    /**
     * Bundle key for the starting date; if the key is missing, the bundle constructor uses today.
     */
    public static final String INTENT_DATE = "date";
    private long _initialDate;

    public TimeCardWeekSummaryDataSource(Bundle savedInstanceState)
    {
        this(savedInstanceState.getLong(INTENT_DATE, DateTools.getToday()));
    }

    public TimeCardWeekSummaryDataSource(long initialDate)
    {
        super(PersistIsLoadedState.ReLoadAfterRestore);
        _initialDate = initialDate;
    }

    public TimeCardWeekSummaryDataSource(ParcelReader in)
    {
        super(in);
    }

    @Override
    public final TimeCardWeekSummaryDataHolder<T> createEmptyDataHolder()
    {
        // Final, so every subclass starts with an empty holder set to the initial date.
        return new TimeCardWeekSummaryDataHolder<T>(_initialDate);
    }

    @Override
    public TimeCardWeekSummaryDataHolder<T> loadDataList(TimeCardWeekSummaryDataHolder<T> dataHolder,
            boolean isManualRefresh, DataSourceLoadingContext context) throws Exception
    {
        // Only a manual refresh sends the pending-item message, and it goes out before the week
        // request.
        if (isManualRefresh)
        {
            refreshPendingTimeCardItem(context);
        }
        // A null holder means nothing has been loaded yet, so the initial date is requested.
        return loadDataListImpl(dataHolder == null ? _initialDate : dataHolder.getDate(), dataHolder, isManualRefresh, context);
    }

    private void refreshPendingTimeCardItem(DataSourceLoadingContext context) throws Exception
    {
        // The message is sent only when the session has both time cards and clock in/out mode;
        // otherwise nothing is sent.
        if (context.getSession().isTimecards() && context.getSession().isTimeCardClockInOutMode())
        {
            context.sendMessageOnline(new PendingTimeCardItemMessage());
        }
    }

    public void loadSpecificDate(long date, TimeCardWeekSummaryDataHolder<T> dataHolder, DataSourceLoadingContext context) throws Exception
    {
        // Unlike loadDataList, this never sends the pending-item message, and it installs the new
        // holder itself instead of returning it.
        setDataHolder(loadDataListImpl(date, dataHolder, true, context));
    }

    private TimeCardWeekSummaryDataHolder<T> loadDataListImpl(long date, TimeCardWeekSummaryDataHolder<T> dataHolder,
            boolean isManualRefresh, DataSourceLoadingContext context) throws Exception
    {
        final TimeCardWeekSummaryMessage message = new TimeCardWeekSummaryMessage(date);
        // The same message object is read right after the call, so the response has to be stored
        // into it by sendMessageOnline.
        context.sendMessageOnline(message);
        return onHandleResponse(date, message, dataHolder, context);
    }

    public final TimeCardWeekSummaryDataHolder<T> onHandleResponse(long date, final TimeCardWeekSummaryMessage message,
            TimeCardWeekSummaryDataHolder<T> dataHolder, DataSourceLoadingContext context)
    {
        // Date, week summary and day summaries are set before onHandleResponseImpl runs, so
        // subclasses can read them there.
        final TimeCardWeekSummaryDataHolder<T> newDataHolder = createDataHolder(dataHolder);
        newDataHolder.setDate(date);
        newDataHolder.setWeekSummary(message.getWeekSummary());
        newDataHolder.setDaysSummary(message.getTimeCardWoLaborDays());
        onHandleResponseImpl(date, message, newDataHolder, context);
        return newDataHolder;
    }

    public abstract void onHandleResponseImpl(long date, TimeCardWeekSummaryMessage message, TimeCardWeekSummaryDataHolder<T> dataHolder,
            DataSourceLoadingContext context);

    /**
     * Sums durations per labor code id, then keeps only paid codes. Example: items (code 5, 30),
     * (code 5, 45) and (code 7, 15) produce two records, and code 5's record gets addTime(30) then
     * addTime(45). If code 7 is not paid, it is dropped after summing. An empty item list yields
     * an empty list.
     */
    public final List<TimeCardLaborGroupByCode> getGroupedByLaborCode(DataSourceLoadingContext context,
            List<TimeCardItem> timeCardItems)
    {
        final Map<Integer, TimeCardLaborGroupByCode> itemMap = new HashMap<Integer, TimeCardLaborGroupByCode>();
        for (TimeCardItem item : timeCardItems)
        {
            TimeCardLaborGroupByCode record = itemMap.get(item.getLaborCodeId());
            if (record == null)
            {
                // The labor code is looked up only once for each distinct id, when its record is
                // first created.
                final LaborCode laborCode = context.getStaticData().getLaborCodeOrUnknown(item.getLaborCodeId());
                record = new TimeCardLaborGroupByCode(laborCode);
                itemMap.put(item.getLaborCodeId(), record);
            }
            record.addTime(item.getDuration());
        }
        final List<TimeCardLaborGroupByCode> values = itemMap.values().stream()
                .filter(timeCardLaborGroupByCode -> timeCardLaborGroupByCode.getLaborCode().isPaid())
                .collect(Collectors.toList());
        Collections.sort(values, new Comparator<TimeCardLaborGroupByCode>()
        {
            @Override
            public int compare(TimeCardLaborGroupByCode lhs, TimeCardLaborGroupByCode rhs)
            {
                // Ordering is by raw name without regard to case; since the map's order is
                // arbitrary, records whose names tie have no fixed order.
                return lhs.getLaborCode().getRawDisplayableName().compareToIgnoreCase(rhs.getLaborCode().getRawDisplayableName());
            }
        });
        return values;
    }
}
