/*
 * Sends a change to one work order custom field under tag "cf", carrying the descriptor id, the
 * value and the currency context the value belongs to. The currency context is written to the
 * parcel after the base message state and read back in the same order.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;

public class WOCustomFieldMessage extends WOChildUpdateMessage<WOCustomField>
{
    private final CurrencyContext _currencyContext;

    public WOCustomFieldMessage(Operation operation, WOCustomField customField, CurrencyContext currencyContext)
    {
        super(operation, customField, WOCustomField.class, "cf");
        _currencyContext = currencyContext;
    }

    private WOCustomFieldMessage(ParcelReader in)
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
    public void fillUpdateXml(WOCustomField child, XmlRequest request)
    {
        request.attribute("xd", child.getDescriptorId());
        request.attribute("v", child.getValue());
        // Currency attributes are added after the field attributes by the currency context itself.
        _currencyContext.fillRequest(getContext(), request);
    }
}
