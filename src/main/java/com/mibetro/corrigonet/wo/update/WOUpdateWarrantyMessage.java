/*
 * Sends a vendor not-to-exceed amount together with a flag for whether the work may be covered by
 * warranty. It inherits the amount, the currency and the nte attribute name. It appends the flag
 * to the request as w and to the parcel after all inherited fields.
 */
package com.mibetro.corrigonet.wo.update;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;

import java.math.BigDecimal;

public class WOUpdateWarrantyMessage extends WOUpdateVendorNteMessage {
    private final boolean _isPossiblyCoveredByWarranty;

    public WOUpdateWarrantyMessage(StorageId storageId, BigDecimal nte, CurrencyContext currencyContext, boolean isPossiblyCoveredByWarranty) {
        super(storageId, nte, currencyContext);
        _isPossiblyCoveredByWarranty = isPossiblyCoveredByWarranty;
    }

    private WOUpdateWarrantyMessage(ParcelReader reader) {
        super(reader);
        // Read last with readBool, because the superclass chain consumes its fields first.
        _isPossiblyCoveredByWarranty = reader.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeBool(_isPossiblyCoveredByWarranty);
    }

    @Override
    public void fillRequest(XmlRequest xmlRequest) throws MissingLocalObjectException {
        super.fillRequest(xmlRequest);
        xmlRequest
            .attribute("w", _isPossiblyCoveredByWarranty);
    }
}
