/*
 * Holds the selected CustomerInfo for the customer filter. When the holder is created empty, it
 * supplies a blank CustomerInfo.
 */
package com.mibetro.corrigonet.ui.filters.allpendingcustomer;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.filters.data.ObjectWithIdDataHolder;

public class CustomerFilterDataHolder extends ObjectWithIdDataHolder<CustomerInfo> {

    public CustomerFilterDataHolder() {
        super();
    }

    public CustomerFilterDataHolder(ParcelReader p) {
        super(p);
    }

    @Override
    public CustomerInfo createEmptyObjectWithId() {
        return new CustomerInfo();
    }
}
