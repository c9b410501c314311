/*
 * Carries the state of the change-customer wizard across its steps. The work order's storage id,
 * work zone, type and original customer id are fixed at start, and the location and contact are
 * chosen along the way. It serves both the customer-location step and the contact step through
 * their data-holder interfaces. It is also written to and read from parcels so the wizard can be
 * restored.
 */
package com.mibetro.corrigonet.ui.wo.changecustomer;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.newwo.BaseWizardDataHolder;
import com.mibetro.corrigonet.newwo.contact.BaseContactContainerStep;
import com.mibetro.corrigonet.newwo.contact.NewWoContactDataHolder;
import com.mibetro.corrigonet.newwo.steps.BaseCustomerLocationStep;
import com.mibetro.corrigonet.wo.WOType;

public class ChangeWoCustomerDataHolder extends BaseWizardDataHolder<BaseContactContainerStep.Config> implements BaseCustomerLocationStep.CustomerLocationStepDataHolder, BaseContactContainerStep.ContactStepDataHolder {

    private final StorageId _woStorageId;
    private final int _workZoneId;
    private BaseCustomerLocationStep.CustomerLocation _customerLocation;

    private final WOType _woType;
    private NewWoContactDataHolder _contact;
    /**
     * The customer id passed at start. It only decides whether the no-customer option shows;
     * getCustomerId reports the chosen location instead.
     */
    private final int _customerId;

    public ChangeWoCustomerDataHolder(BaseContactContainerStep.Config config, StorageId woStorageId, int workZoneId, WOType woType, int customerId) {
        super(config);
        _woStorageId = woStorageId;
        _workZoneId = workZoneId;
        _woType = woType;
        _customerId = customerId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after the base class state. The
     * contact is not part of the parcel, so it is null after a restore.
     */
    private ChangeWoCustomerDataHolder(ParcelReader reader) {
        super(reader);
        _woStorageId = (StorageId) reader.readSerializable();
        _workZoneId = reader.readInt();
        _customerLocation = (BaseCustomerLocationStep.CustomerLocation) reader.readMibetroParcelable();
        _woType = (WOType) reader.readSerializable();
        _customerId = reader.readInt();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeSerializable(_woStorageId);
        writer.writeInt(_workZoneId);
        writer.writeMibetroParcelable(_customerLocation);
        writer.writeSerializable(_woType);
        writer.writeInt(_customerId);
    }

    public BaseCustomerLocationStep.CustomerLocation getCustomerLocation() {
        return _customerLocation;
    }

    public void setCustomerLocation(BaseCustomerLocationStep.CustomerLocation customerLocation) {
        _customerLocation = customerLocation;
    }

    public StorageId getWoStorageId() {
        return _woStorageId;
    }

    public int getWorkZoneIdForFilter() {
        return _workZoneId;
    }

    public boolean isBasicWo() {
        return _woType == WOType.Basic;
    }

    public NewWoContactDataHolder getContact() {
        return _contact;
    }

    public void setContact(NewWoContactDataHolder newContact) {
        _contact = newContact;
    }

    /**
     * Returns the server id of the chosen location, not the id passed at start. It throws
     * NullPointerException if no location has been set yet.
     */
    @Override
    public int getCustomerId() {
        return _customerLocation.getServerId();
    }

    @Override
    public boolean isShowNoCustomerOption() {
        // True unless the order is a Request or it started with no customer. A Basic order with
        // customer id 7 shows the option; one with id 0 does not.
        return _woType != WOType.Request && _customerId > 0;
    }

    @Override
    public NewWoContactDataHolder createContact() {
        // Builds a contact tied to the chosen customer when its id is positive, otherwise a
        // contact built from the config alone.
        return (getCustomerId() > 0) ? new NewWoContactDataHolder(getConfig(), getCustomerId()) : new NewWoContactDataHolder(getConfig());
    }

    @Override
    public String getPredefinedCustomerSearchPattern() {
        return null;
    }
}
