/*
 * Asks the server for three facts about a visit work order, identified by its server id, and
 * exposes them as boolean flags for the check-in and check-out flows. The request sends the id as
 * attribute xw. handleResponse reads the flags from the reply element; until it runs, each flag
 * keeps Java's default of false.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;

public class WoVisitInfoMessage extends BaseSingleMessage {

    private final int _woServerId;
    private boolean _isNewerVisitWoExists;
    private boolean _isVisitWoPeriodFinished;
    private boolean _isLastVisitCheckOutPossible;


    public WoVisitInfoMessage(int woServerId) {
        _woServerId = woServerId;
    }

    //   <wovisitinfo xw="[SRV_ID]" isNewerVisitWoExists="true|false" isVisitWoPeriodFinished="true|false" isLastVisitCheckOutPossible="true|false"/>

    @Override
    public final void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        // Only the server id is sent; the element name comes from getTagName.
        request.attribute("xw", _woServerId);
    }

    @Override
    public final void handleResponse(XmlResponseElement responseElement) throws MissingLocalObjectException {
        // Base handling runs before the three flags are copied from attributes of the same name on
        // the reply element.
        super.handleResponse(responseElement);
        _isNewerVisitWoExists = responseElement.getBoolAttribute("isNewerVisitWoExists");
        _isVisitWoPeriodFinished = responseElement.getBoolAttribute("isVisitWoPeriodFinished");
        _isLastVisitCheckOutPossible = responseElement.getBoolAttribute("isLastVisitCheckOutPossible");
    }

    public boolean isNewerVisitWoExists() {
        return _isNewerVisitWoExists;
    }

    public boolean isVisitWoPeriodFinished() {
        return _isVisitWoPeriodFinished;
    }

    public boolean isLastVisitCheckOutPossible() {
        return _isLastVisitCheckOutPossible;
    }

    @Override
    public final String getTagName() {
        return "wovisitinfo";
    }
}
