/*
 * Adds a not-to-exceed amount and its currency context to a work order update, and subclasses only
 * choose the attribute name the amount is sent under. Both values are parcelled after the base
 * fields and read back in the same order.
 */
package com.mibetro.corrigonet.wo.update;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;

import java.math.BigDecimal;

public abstract class BaseWOUpdateNTEMessage extends BaseWOUpdateMessage {
    private final BigDecimal _nte;
    private final CurrencyContext _currencyContext;

    public BaseWOUpdateNTEMessage(StorageId storageId, BigDecimal nte, CurrencyContext currencyContext) {
        super(storageId);
        _nte = nte;
        _currencyContext = currencyContext;
    }

    public BaseWOUpdateNTEMessage(ParcelReader reader) {
        super(reader);
        _nte = (BigDecimal)reader.readSerializable();
        _currencyContext = (CurrencyContext)reader.readSerializable();
    }

    public abstract String getNteAttrName();

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeSerializable(_nte);
        writer.writeSerializable(_currencyContext);
    }

    @Override
    public void fillRequest(XmlRequest xmlRequest) throws MissingLocalObjectException {
        super.fillRequest(xmlRequest);
        xmlRequest
            .attribute(getNteAttrName(), _nte.toPlainString());
        // The currency context adds its own attributes after the amount attribute.
        _currencyContext.fillRequest(getContext(), xmlRequest);
    }

}
