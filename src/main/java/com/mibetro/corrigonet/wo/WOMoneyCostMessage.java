/*
 * Base for cost line messages whose child carries a quantity and a price, adding the cost
 * category, amounts, comment and currency context to the request. The currency context is written
 * to the parcel after the child update state, so subclass parcel constructors go through the
 * reading constructor here.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

public abstract class WOMoneyCostMessage<T extends WOMoneyCost> extends WOChildUpdateMessage<T>
{
    private final CurrencyContext _currencyContext;

    public WOMoneyCostMessage(Operation operation, T child, CurrencyContext currencyContext, Class<T> clazz, String tagName)
    {
        super(operation, child, clazz, tagName);
        _currencyContext = currencyContext;
    }

    public WOMoneyCostMessage(ParcelReader in)
    {
        super(in);
        _currencyContext = (CurrencyContext) in.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter output)
    {
        super.writeToParcel(output);
        output.writeSerializable(_currencyContext);
    }

    @Override
    public void fillUpdateXml(WOMoneyCost child, XmlRequest request)
    {
        request.attribute("t", child.getCostType().getCategoryId());
        // Values are sent with toPlainString, so a quantity of 1E+3 goes out as "1000" instead of
        // exponent form.
        request.attribute("q", child.getQuantity().toPlainString());
        request.attribute("p", child.getPrice().toPlainString());
        request.attribute("c", child.getComment());
        // The non-billable flag and merchant name are added only for servers whose version
        // supports non-billable costs.
        if (ServerVersionHelper.isNonBillableCostsSupported(getContext().getSession().getServerVersion()))
        {
            request.attribute("nonBillable", child.isNonBillable());
            request.attribute("merchantName", child.getMerchantName());
        }
        _currencyContext.fillRequest(getContext(), request);
    }
}
