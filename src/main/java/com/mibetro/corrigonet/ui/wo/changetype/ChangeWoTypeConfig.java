/*
 * Carries one flag, whether changing type and customer is allowed, into the type step's config,
 * and writes it to a parcel as a single boolean so it survives being saved and restored.
 */
package com.mibetro.corrigonet.ui.wo.changetype;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.newwo.steps.BaseTypeStep;

public class ChangeWoTypeConfig implements BaseTypeStep.Config {

    private final boolean _isChangeTypeAndCustomerAllowed;

    public ChangeWoTypeConfig(boolean isChangeTypeAndCustomerAllowed) {
        _isChangeTypeAndCustomerAllowed = isChangeTypeAndCustomerAllowed;
    }

    /**
     * Reads back the single boolean written by writeToParcel, so both sides must keep the same
     * order.
     */
    public ChangeWoTypeConfig(ParcelReader pr) {
        _isChangeTypeAndCustomerAllowed = pr.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter pw) {
        pw.writeBool(_isChangeTypeAndCustomerAllowed);
    }

    @Override
    public boolean isChangeTypeAndCustomerAllowed() {
        return _isChangeTypeAndCustomerAllowed;
    }
}
