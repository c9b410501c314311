/*
 * Holds the one setting for the contact step of the change-customer wizard, whether contacts
 * auto-complete, and carries it through parcels as a single boolean.
 */
package com.mibetro.corrigonet.ui.wo.changecustomer;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.newwo.contact.BaseContactContainerStep;

public class ChangeWoCustomerConfig implements BaseContactContainerStep.Config {

    /**
     * Starts as true; only the parcel constructor or the setter changes it.
     */
    private boolean _isAutoCompleteContacts = true;

    public ChangeWoCustomerConfig() {
    }

    /**
     * Reads the one boolean that writeToParcel writes, so the two must stay in step.
     */
    private ChangeWoCustomerConfig(ParcelReader reader) {
        _isAutoCompleteContacts = reader.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeBool(_isAutoCompleteContacts);
    }

    @Override
    public boolean isAutoCompleteContacts() {
        return _isAutoCompleteContacts;
    }

    @Override
    public BaseContactContainerStep.Config setAutoCompleteContacts(boolean isAutoCompleteContacts) {
        _isAutoCompleteContacts = isAutoCompleteContacts;
        return this;
    }
}
