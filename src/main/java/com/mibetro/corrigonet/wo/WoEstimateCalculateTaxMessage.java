/*
 * Queues a request asking the server to compute tax for a work order's estimate items, then keeps
 * the tax the server returns. fillRequest writes the work order id and one estimateItem child per
 * item. handleResponse reads the tax attribute after the base handling has run. getTaxAmount
 * returns null until a response has been handled.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.jcservice.XsCode;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.corrigonet.ui.wo.estimate.EstimateItem;

import java.math.BigDecimal;
import java.util.List;

public class WoEstimateCalculateTaxMessage extends BaseSingleMessage {
    private final int _woServerId;
    private final List<EstimateItem> _items;
    private BigDecimal _taxAmount;

    public WoEstimateCalculateTaxMessage(int woServerId, List<EstimateItem> items) {
        // The dependency attribute ties this message to the work order's server id.
        super(WoIdDependencyAttribute.fromServerId(woServerId));
        _woServerId = woServerId;
        _items = items;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        request.attribute("woid", _woServerId);
        // An empty list sends only the woid attribute, with no item children.
        for (EstimateItem item : _items) {
            XmlRequest itemRequest = new XmlRequest();
            itemRequest.startTag("estimateItem");
            itemRequest.attribute("id", item.getServerId());
            itemRequest.attribute("xd", item.getPriceListId());
            // toPlainString keeps quantity and rate out of exponent notation, so 1E+2 is sent as
            // 100.
            itemRequest.attribute("q", item.getQuantity().toPlainString());
            itemRequest.attribute("p", item.getRate().toPlainString());
            // Here the item name fills c, while the multi-item submit message fills the same
            // attribute with the item comment.
            itemRequest.attribute("c", item.getName());
            itemRequest.endTag("estimateItem");
            request.addChild(itemRequest);
        }
    }

    @Override
    public void handleResponse(XmlResponseElement responseRoot) throws MissingLocalObjectException {
        super.handleResponse(responseRoot);
        // The tax is read as a decimal only after the base class has processed the reply.
        _taxAmount = responseRoot.getDecimalAttribute("tax");
    }

    @Override
    public LS getErrorDescription(ServerFailureException exc) {
        // Only server errors use the exception's own description. A null exception or any other
        // code falls back to the base text.
        if (exc != null && XsCode.SERVER_ERROR == exc.getCode()) {
            return exc.getErrorDescription(getContext(), null, true);
        }

        return super.getErrorDescription(exc);
    }

    public BigDecimal getTaxAmount() {
        return _taxAmount;
    }

    @Override
    public String getTagName() {
        return "estimateTaxCalc";
    }
}
