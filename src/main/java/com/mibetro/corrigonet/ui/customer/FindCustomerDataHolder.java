/*
 * Wizard data for finding a customer. It holds the chosen customer location and answers the
 * location step's settings with fixed values. Only the location is parceled, written and read as
 * one parcelable in the same order.
 */
package com.mibetro.corrigonet.ui.customer;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.newwo.steps.BaseCustomerLocationStep;

public class FindCustomerDataHolder implements MibetroParcelable, BaseCustomerLocationStep.CustomerLocationStepDataHolder {
    /**
     * Stays null from the no-arg constructor until setCustomerLocation is called by the location
     * step's result handler.
     */
    private BaseCustomerLocationStep.CustomerLocation _customerLocation;

    public FindCustomerDataHolder() {

    }

    private FindCustomerDataHolder(final ParcelReader in) {
        _customerLocation = in.readMibetroParcelable();

    }

    public void writeToParcel(final ParcelWriter out) {
        out.writeMibetroParcelable(_customerLocation);
    }

    public BaseCustomerLocationStep.CustomerLocation getCustomerLocation() {
        return _customerLocation;
    }

    public void setCustomerLocation(BaseCustomerLocationStep.CustomerLocation customerLocation) {
        _customerLocation = customerLocation;
    }

    @Override
    public int getWorkZoneIdForFilter() {
        return 0;
    }

    @Override
    public boolean isShowNoCustomerOption() {
        return false;
    }

    @Override
    public String getPredefinedCustomerSearchPattern() {
        return null;
    }
}
