/*
 * Sends a material cost line of a work order under tag "c": the money cost attributes from the
 * base class plus the stock location id and product id of the material.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;

/**
 * Работа с расходными материалами WO (WO edit)
 */
public class WOMaterialCostMessage extends WOMoneyCostMessage<WOMaterialCost>
{
    private WOMaterialCostMessage(ParcelReader in)
    {
        super(in);
    }

    public WOMaterialCostMessage(Operation operation, WOMaterialCost cost, CurrencyContext currencyContext)
    {
        super(operation, cost, currencyContext, WOMaterialCost.class, "c");
    }

    @Override
    public void fillUpdateXml(WOMoneyCost child, XmlRequest request)
    {
        super.fillUpdateXml(child, request);
        // The cast holds because this message is built with a WOMaterialCost and reloads its child
        // with WOMaterialCost.class.
        WOMaterialCost material = (WOMaterialCost) child;
        request.attribute("xsl", material.getLocationId());
        request.attribute("xmp", material.getProductId());
    }
}
