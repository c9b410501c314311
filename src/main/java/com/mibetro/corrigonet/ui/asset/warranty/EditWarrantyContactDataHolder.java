/*
 * Wizard data for editing one warranty contact. It carries the Config through the base holder and
 * exposes the wrapped WarrantyContactDataHolder's name and address to the generic contact editor,
 * so edits land directly in that contact object.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.newwo.BaseWizardDataHolder;
import com.mibetro.corrigonet.ui.newwo.contact.BaseEditContactActivity;

public class EditWarrantyContactDataHolder extends BaseWizardDataHolder<EditWarrantyContactWizard.Config> implements BaseEditContactActivity.ContactDataHolder {

    /**
     * Must be non-null, since every name and address accessor dereferences it without a check.
     */
    private WarrantyContactDataHolder _contact;

    public EditWarrantyContactDataHolder(EditWarrantyContactWizard.Config config, WarrantyContactDataHolder contact) {
        super(config);
        _contact = contact;
    }

    private EditWarrantyContactDataHolder(ParcelReader parcelReader) {
        super(parcelReader);
        _contact = parcelReader.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter destParcel) {
        // Base fields are written first and read first in the parcel constructor; the contact
        // follows, and both sides must keep this order.
        super.writeToParcel(destParcel);
        destParcel.writeMibetroParcelable(_contact);
    }

    @Override
    public String getName() {
        return _contact.getName();
    }

    @Override
    public void setName(String name) {
        _contact.setName(name);
    }

    @Override
    public String getAddress() {
        return _contact.getAddress();
    }

    @Override
    public void setAddress(String address) {
        _contact.setAddress(address);
    }

    public WarrantyContactDataHolder getContact() {
        return _contact;
    }
}
