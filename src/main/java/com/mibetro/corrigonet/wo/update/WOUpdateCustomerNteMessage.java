/*
 * Sends a customer not-to-exceed amount under the cnte attribute, reusing the shared amount and
 * currency handling.
 */
package com.mibetro.corrigonet.wo.update;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;

import java.math.BigDecimal;

public class WOUpdateCustomerNteMessage extends BaseWOUpdateNTEMessage {
    public WOUpdateCustomerNteMessage(StorageId storageId, BigDecimal nte, CurrencyContext currencyContext) {
        super(storageId, nte, currencyContext);
    }

    public WOUpdateCustomerNteMessage(ParcelReader reader) {
        super(reader);
    }

    @Override
    public String getNteAttrName() {
        return "cnte";
    }
}
