/*
 * Requests one replenishment order by id under the "rod" tag and keeps the order parsed from the
 * reply. fillRequest sends only the id, and handleResponse builds a new ReplenishmentOrder from
 * the response element. getOrder returns null until a response has been handled.
 */
package com.mibetro.corrigonet.ui.materials.replenishment;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;

public class ReplenishmentOrderDetailsMessage extends BaseSingleMessage {
    private final int _orderId;
    private ReplenishmentOrder _order;

    public ReplenishmentOrderDetailsMessage(int orderId) {
        _orderId = orderId;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        request.attribute("id", _orderId);
    }

@Override
public void handleResponse(XmlResponseElement response) throws MissingLocalObjectException {
    super.handleResponse(response);
    _order = new ReplenishmentOrder();
    // Each response replaces any order parsed earlier.
    _order.parseFromXml(getContext().getSession(), response);
    }

    public ReplenishmentOrder getOrder() {
        return _order;
    }

    @Override
    public String getTagName() {
        return "rod";
    }
}
