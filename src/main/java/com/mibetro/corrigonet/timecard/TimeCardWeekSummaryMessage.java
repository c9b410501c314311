/*
 * Requests the time card summary for the week of one date and splits the response into three
 * results. Root attributes become a TimeCardWeekSummary, and "tcis" children become the list items
 * returned to the base list message. "wols" children are kept as per-day entries for
 * getDaySummary. The two fields are set only by the response callbacks, so they stay null until a
 * response has been handled.
 */
package com.mibetro.corrigonet.timecard;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListMessage;
import com.mibetro.common.utils.tools.DateTools;

import java.util.ArrayList;
import java.util.List;

public class TimeCardWeekSummaryMessage extends BaseOnlineListMessage<TimeCardItem>{
    private final long _date;
    private List<TimeCardWeekSummary.TimeCardWoLaborDay> _timeCardWoLaborDays;
    private TimeCardWeekSummary _weekSummary;

    public TimeCardWeekSummaryMessage(long date) {
        super("tcws");
        _date = date;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        super.fillRequest(request);

        // Only DateTools.getDatePart of _date is sent under "d", so callers may pass any moment
        // within the day.
        request.attributeLocalTime("d", DateTools.getDatePart(_date));
    }

    @Override
    public void handleCustomResponseAttributes(XmlResponseElement rootElement) {
        super.handleCustomResponseAttributes(rootElement);
        // A new summary is built for each response and replaces any earlier one instead of being
        // merged into it.
        _weekSummary = new TimeCardWeekSummary();
        _weekSummary.parseFromXml(getContext().getSession(), rootElement);
    }

    @Override
    public ArrayList<TimeCardItem> parseChildren(XmlResponseElement root) {
        ArrayList<TimeCardItem> result = new ArrayList<>();
        for (XmlResponseElement child : root.getChildren()) {
            if ("wols".equals(child.getName())) {
                // Each "wols" child replaces the day list rather than adding to it. "tcis"
                // children are added up in result, so several of them combine.
                _timeCardWoLaborDays = child.parseList(getContext().getSession(), "wol",
                        TimeCardWeekSummary.TimeCardWoLaborDay.class);
            } else if ("tcis".equals(child.getName())) {
                result.addAll(child.parseList(getContext().getSession(), "tci", TimeCardItem.class));
            }
        }
        return result;
    }

    public List<TimeCardWeekSummary.TimeCardWoLaborDay> getTimeCardWoLaborDays() {
        return _timeCardWoLaborDays;
    }

    public TimeCardWeekSummary getWeekSummary() {
        return _weekSummary;
    }

    /**
     * Days are matched by exact equality with day.getDate(), so the argument must carry the same
     * date value the server sent. The day list must already be parsed: while it is null, the loop
     * throws NullPointerException.
     */
    public TimeCardWeekSummary.TimeCardWoLaborDay getDaySummary(long date) {
        for (TimeCardWeekSummary.TimeCardWoLaborDay day : _timeCardWoLaborDays) {
            if (date == day.getDate())
                return day;
        }

        // When no stored day matches, a placeholder from createFakeDay is returned here instead of
        // null.
        return TimeCardWeekSummary.TimeCardWoLaborDay.createFakeDay(date);
    }
}
