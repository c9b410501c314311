/*
 * Holds the state of the change-contact wizard: the base config, the work order's storage id, the
 * customer id and the contact chosen so far. It round-trips through a parcel, and the reader
 * constructor reads the fields in the exact order writeToParcel writes them. createContact builds
 * a blank contact holder and scopes it to the customer when one is set.
 */
package com.mibetro.corrigonet.ui.wo.changecontact;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.newwo.BaseWizardDataHolder;
import com.mibetro.corrigonet.newwo.contact.BaseContactContainerStep;
import com.mibetro.corrigonet.newwo.contact.NewWoContactDataHolder;

public class ChangeWoContactDataHolder extends BaseWizardDataHolder<BaseContactContainerStep.Config>
    implements BaseContactContainerStep.ContactStepDataHolder {
  private final StorageId _woStorageId;
  /**
   * Null until the contact step's result handler calls setContact.
   */
  private NewWoContactDataHolder _contact;
  private final int _customerId;

  public ChangeWoContactDataHolder(BaseContactContainerStep.Config config, StorageId woStorageId, int customerId) {
    super(config);
    _woStorageId = woStorageId;
    _customerId = customerId;
  }

  /**
   * The field order here must match writeToParcel: storage id, then contact, then customer id.
   */
  private ChangeWoContactDataHolder(ParcelReader parcelReader) {
    super(parcelReader);
    _woStorageId = (StorageId) parcelReader.readSerializable();
    _contact = (NewWoContactDataHolder) parcelReader.readMibetroParcelable();
    _customerId = parcelReader.readInt();
  }

  @Override
  public void writeToParcel(ParcelWriter parcelWriter) {
    super.writeToParcel(parcelWriter);
    parcelWriter.writeSerializable(_woStorageId);
    parcelWriter.writeMibetroParcelable(_contact);
    parcelWriter.writeInt(_customerId);
  }

  public StorageId getWoStorageId() {
    return _woStorageId;
  }

  public NewWoContactDataHolder getContact() {
    return _contact;
  }

  public void setContact(NewWoContactDataHolder contact) {
    _contact = contact;
  }

  public NewWoContactDataHolder createContact() {
    // Only a positive id scopes the new contact. For example, a customerId of 42 binds the contact
    // to customer 42, while 0 or a negative value gives an unscoped contact.
    return getCustomerId() > 0 ? new NewWoContactDataHolder(getConfig(), getCustomerId())
        : new NewWoContactDataHolder(getConfig());
  }

  @Override
  public int getCustomerId() {
    return _customerId;
  }
}
