/*
 * Requests the work-order/labor list ("tcwls", rows tagged "wolc" and parsed as
 * TimeCardWoLaborItem) for a single day, or for the week containing that day. The total time and
 * the week bounds come from the reply's top-level attributes and can be read through the getters
 * once the response has been handled.
 */
package com.mibetro.corrigonet.timecard;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.utils.tools.DateTools;

/**
 * Message WO/TC List filtered by date or week
 */
public class TimeCardDayWoLaborListMessage extends SimpleOnlineListMessage<TimeCardWoLaborItem> {

    private final long _date;
    /**
     * When true, week=true is added so the server answers for the week around _date instead of a
     * single day.
     */
    private final boolean _isWeekMode;
    private int _totalTime;
    private long _weekStartDate;
    private long _weekEndDate;

    public TimeCardDayWoLaborListMessage(long date, boolean isWeekMode) {
        super("tcwls",
                TimeCardWoLaborItem.class, "wolc");

        this._date = date;
        this._isWeekMode = isWeekMode;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        super.fillRequest(request);
        // Only the date part of _date is sent, so the time of day in the input has no effect on
        // the query.
        request.attributeLocalTime("d", DateTools.getDatePart(_date));
        if (_isWeekMode) {
            request.attribute("week", true);
        }
    }

    @Override
    public void handleCustomResponseAttributes(XmlResponseElement responseItem) {
        super.handleCustomResponseAttributes(responseItem);
        // tcd is read without a default, while sd and ed fall back to 0L when absent, so a week
        // bound of 0 means the reply carried none.
        _totalTime = responseItem.getIntAttribute("tcd");
        _weekStartDate = responseItem.getDateAttribute("sd", 0L);
        _weekEndDate = responseItem.getDateAttribute("ed", 0L);
    }

    public int getTotalTime() {
        return _totalTime;
    }

    public long getWeekStartDate() {
        return _weekStartDate;
    }

    public long getWeekEndDate() {
        return _weekEndDate;
    }
}
