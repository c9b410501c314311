/*
 * Message for an operation on a work order service fee. It passes the service fee class and a
 * fixed tag to the shared money-cost message base, and adds the fee's price list item id to the
 * update XML.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;

/**
 * Message carrying an operation on a Work Order Service Fee.
 */
public class WOServiceFeeMessage extends WOMoneyCostMessage<WOServiceFee> {

    public WOServiceFeeMessage(Operation dataOp, WOServiceFee item, CurrencyContext currencyContext) {
        super(dataOp, item, currencyContext, WOServiceFee.class, "sf");
    }

    private WOServiceFeeMessage(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public void fillUpdateXml(WOMoneyCost payload, XmlRequest xml) {
        super.fillUpdateXml(payload, xml);
        // Casts the payload to WOServiceFee, so only service fees may reach this call. The item id
        // attribute is added after the base class has written its own.
        xml.attribute("xd", ((WOServiceFee)payload).getPriceListItemId());
    }
}
