/*
 * Sends a vendor not-to-exceed amount under the nte attribute through the shared amount and
 * currency handling, and WOUpdateWarrantyMessage builds on it.
 */
package com.mibetro.corrigonet.wo.update;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;

import java.math.BigDecimal;

public class WOUpdateVendorNteMessage extends BaseWOUpdateNTEMessage {
    public WOUpdateVendorNteMessage(StorageId storageId, BigDecimal nte, CurrencyContext currencyContext) {
        super(storageId, nte, currencyContext);
    }

    public WOUpdateVendorNteMessage(ParcelReader reader) {
        super(reader);
    }

    @Override
    public String getNteAttrName() {
        return "nte";
    }
}
