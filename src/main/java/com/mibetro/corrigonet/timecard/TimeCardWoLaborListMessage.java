/*
 * Requests the labor entries for a single day. The generic list message turns "wolc" children into
 * TimeCardWoLaborItem objects, and this class also keeps the day's total from the root "tcd"
 * attribute.
 */
package com.mibetro.corrigonet.timecard;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.utils.tools.DateTools;

public class TimeCardWoLaborListMessage extends SimpleOnlineListMessage<TimeCardWoLaborItem> {
    private final long _date;
    private int _totalTime;

    public TimeCardWoLaborListMessage(long date) {
        super("tcwls", TimeCardWoLaborItem.class, "wolc");
        _date = date;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        super.fillRequest(request);

        // As in the week request, only the date part of _date is sent under "d".
        request.attributeLocalTime("d", DateTools.getDatePart(_date));
    }

    @Override
    public void handleCustomResponseAttributes(XmlResponseElement rootElement) {
        super.handleCustomResponseAttributes(rootElement);
        // _totalTime stays 0 until a response is handled. "tcd" is read with no default.
        _totalTime = rootElement.getIntAttribute("tcd");
    }

    public int getTotalTime() {
        return _totalTime;
    }
}
