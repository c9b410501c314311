/*
 * Supplies the shared request fields for messages that upload or submit a work order estimate: the
 * work order's server id and cid, the estimate state id, a comment and the currency context's own
 * attributes. Every subclass is tagged "woes" unless it overrides getTagName.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.queue.dependency.DependencyAttribute;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;

/**
 * Base class for WO estimate upload and submit messages
 */
public abstract class BaseWoEstimateSubmitMessage extends BaseSingleMessage {

    protected final int _woServerId;
    protected final int _woCid;
    protected final EstimateState _estimateState;
    protected final CurrencyContext _currencyContext;
    protected final String _comment;

    /**
     * The dependency attribute is passed straight to the base message; the other arguments are
     * stored unchanged for fillRequest.
     */
    public BaseWoEstimateSubmitMessage(DependencyAttribute stateAttribute, int woServerId, int woCid, EstimateState estimateState,
                                       CurrencyContext currencyContext, String comment) {
        super(stateAttribute);
        _woServerId = woServerId;
        _woCid = woCid;
        _estimateState = estimateState;
        _currencyContext = currencyContext;
        _comment = comment;
    }

    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        request.attribute("pid", _woServerId);
        request.attribute("pcid", _woCid);
        request.attribute("xes", _estimateState.getId());
        request.attribute("c", _comment);
        _currencyContext.fillRequest(getContext(), request);
    }

    public String getTagName() {
        return "woes";
    }
}
