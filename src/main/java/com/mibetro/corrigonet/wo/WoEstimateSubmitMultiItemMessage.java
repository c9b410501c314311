/*
 * Submits a work order estimate as a list of line items. The base class writes the shared estimate
 * fields. Each item then becomes an estimateItem child carrying server id, price list id,
 * quantity, rate and comment. After the reply arrives, each child element is offered to the work
 * order manager as a possible flag update for the stored work order.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.ui.wo.estimate.EstimateItem;

import java.util.List;

public class WoEstimateSubmitMultiItemMessage extends BaseWoEstimateSubmitMessage {
    private final List<EstimateItem> _items;

    public WoEstimateSubmitMultiItemMessage(int woServerId, int currencyId, EstimateState newState,
                                            CurrencyContext coContext, List<EstimateItem> items, String comment){
        super(WoIdDependencyAttribute.fromServerId(woServerId), woServerId, currencyId, newState,  coContext, comment);
        _items = items;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        super.fillRequest(request);

        for (EstimateItem item : _items) {
            XmlRequest itemRequest = new XmlRequest();
            itemRequest.startTag("estimateItem");
            itemRequest.attribute("id", item.getServerId());
            itemRequest.attribute("xd", item.getPriceListId());
            // Quantity and rate use plain notation, so 2.50E+1 is sent as 25.0.
            itemRequest.attribute("q", item.getQuantity().toPlainString());
            itemRequest.attribute("p", item.getRate().toPlainString());
            itemRequest.attribute("c", item.getComment());
            itemRequest.endTag("estimateItem");
            request.addChild(itemRequest);
        }
    }

    @Override
    public void handleResponse(XmlResponseElement responseRoot) throws MissingLocalObjectException {
        super.handleResponse(responseRoot);

        WorkOrderManager woManager = getContext().getWorkOrderManager();
        // Finds the local work order by its server id so the reply's children can be applied to
        // it.
        WorkOrder wo = woManager.getAnyWoByStorageId(StorageId.fromServerId(_woServerId));

        for (XmlResponseElement response : responseRoot.getChildren()) {
            // Every child is passed on, and the manager decides whether it changes flags.
            woManager.tryHandleUpdateFlagsResponse(wo, response);
        }
    }
}
