/*
 * Holds one loaded time-card week: the date it was requested for, the week summary, the per-day
 * summaries, and the time and allowance totals, next to the list records kept by the base holder.
 * The data source fills it through the setters after each response. The parcel constructor and
 * writeToParcel carry every field in the same order, so the state survives a save and restore.
 * isReadOnly, getPrevDate and getNextDate all read the week summary, so they need setWeekSummary
 * to have run first.
 */
package com.mibetro.corrigonet.ui.timecard;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.timecard.TimeCardStatus;
import com.mibetro.corrigonet.timecard.TimeCardWeekSummary;
import com.mibetro.corrigonet.timecard.TimeCardWeekSummary.TimeCardWoLaborDay;

import java.math.BigDecimal;
import java.util.List;

public class TimeCardWeekSummaryDataHolder<T> extends NonParcelableListDataHolder<T>
{
    /**
     * Date used to request the week; it may be any day within it and is set by the first
     * constructor or by setDate.
     */
    private long _date;
    private TimeCardWeekSummary _weekSummary;
    private List<TimeCardWoLaborDay> _daysSummary;
    private int _totalTime;
    private int _totalWoTime;
    private BigDecimal _totalAllowanceQuantity;
    private BigDecimal _totalAllowanceAmount;

    public TimeCardWeekSummaryDataHolder(long date)
    {
        super();
        _date = date;
    }

    /**
     * Passes the previous holder only to the base, so the week fields here start at 0 and null
     * until the data source sets them, as onHandleResponse does right after.
     */
    public TimeCardWeekSummaryDataHolder(TimeCardWeekSummaryDataHolder<T> prevDataHolder)
    {
        super(prevDataHolder);
    }

    public TimeCardWeekSummaryDataHolder(ParcelReader in)
    {
        // Reads must stay in exactly the order writeToParcel writes them; reordering either side
        // breaks the restore.
        super(in);
        _date = in.readLong();
        _weekSummary = in.readMibetroParcelable();
        _daysSummary = in.readTypedList();
        _totalTime = in.readInt();
        _totalWoTime = in.readInt();
        _totalAllowanceQuantity = (BigDecimal) in.readSerializable();
        _totalAllowanceAmount = (BigDecimal) in.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter out)
    {
        super.writeToParcel(out);
        out.writeLong(_date);
        out.writeMibetroParcelable(_weekSummary);
        out.writeTypedList(_daysSummary);
        out.writeInt(_totalTime);
        out.writeInt(_totalWoTime);
        out.writeSerializable(_totalAllowanceQuantity);
        out.writeSerializable(_totalAllowanceAmount);
    }

    public boolean isReadOnly()
    {
        // The week can be edited only while its status is PENDING or UNKNOWN; every other status
        // makes it read-only.
        return (_weekSummary.getStatus() != TimeCardStatus.PENDING) && (_weekSummary.getStatus() != TimeCardStatus.UNKNOWN);
    }

    public long getDate()
    {
        return _date;
    }

    public void setDate(long date)
    {
        _date = date;
    }

    public TimeCardWeekSummary getWeekSummary()
    {
        return _weekSummary;
    }

    public void setWeekSummary(TimeCardWeekSummary weekSummary)
    {
        _weekSummary = weekSummary;
    }

    public void setDaysSummary(List<TimeCardWoLaborDay> daysSummary)
    {
        _daysSummary = daysSummary;
    }

    /**
     * Linear search for an exact date match; when no day matches, it returns a placeholder day for
     * that date from createFakeDay instead of null.
     */
    private TimeCardWoLaborDay getDaySummary(long date)
    {
        for (TimeCardWoLaborDay day : _daysSummary)
        {
            if (date == day.getDate())
            {
                return day;
            }
        }
        return TimeCardWoLaborDay.createFakeDay(date);
    }

    public int getTotalTime()
    {
        return _totalTime;
    }

    public void setTotalTime(int totalTime)
    {
        _totalTime = totalTime;
    }

    public int getTotalWoTime()
    {
        return _totalWoTime;
    }

    public void setTotalWoTime(int totalWoTime)
    {
        _totalWoTime = totalWoTime;
    }

    public BigDecimal getTotalAllowanceQuantity()
    {
        return _totalAllowanceQuantity;
    }

    public void setTotalAllowanceQuantity(BigDecimal totalAllowanceQuantity)
    {
        _totalAllowanceQuantity = totalAllowanceQuantity;
    }

    public BigDecimal getTotalAllowanceAmount()
    {
        return _totalAllowanceAmount;
    }

    public void setTotalAllowanceAmount(BigDecimal totalAllowanceAmount)
    {
        _totalAllowanceAmount = totalAllowanceAmount;
    }

    public long getPrevDate()
    {
        // Computed from the week start rather than _date, so stepping back gives the same result
        // whichever day of the week was requested.
        return DateTools.getPrevDate(_weekSummary.getWeekStartDate());
    }

    public long getNextDate()
    {
        // Computed from the week end, for the same reason as getPrevDate.
        return DateTools.getNextDate(_weekSummary.getWeekEndDate());
    }
}
