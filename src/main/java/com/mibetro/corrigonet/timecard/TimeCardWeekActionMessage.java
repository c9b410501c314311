/*
 * Queued message, sent under tag "tcwa", that asks the server to submit or un-submit one time card
 * week.
 */
package com.mibetro.corrigonet.timecard;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.queue.BaseSingleMessage;

public class TimeCardWeekActionMessage extends BaseSingleMessage {
    private final TimeCardWeekSummary _weekSummary;
    private final TimeCardWeekAction _action;
    private final long _dateTime;

    public TimeCardWeekActionMessage(TimeCardWeekSummary weekSummary, TimeCardWeekAction action, long dateTime) {
        this._weekSummary = weekSummary;
        this._action = action;
        this._dateTime = dateTime;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        request.attribute("id", _weekSummary.getWeekId());
        request.attributeLocalTime("sd", _weekSummary.getWeekStartDate());
        request.attribute("cid", _weekSummary.getConcurrencyId());
        request.attribute("a", _action.getActionName());
        request.attributeLocalTime("ad", _dateTime);
    }

    @Override
    public String getTagName() {
        return "tcwa";
    }
}
