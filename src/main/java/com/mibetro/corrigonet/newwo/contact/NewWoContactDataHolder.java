/*
 * Holds the contact being entered for a new work order. The contact is either a known contact
 * person from the server, identified by its server id, or a typed name, and the address is either
 * picked from the known addresses or typed. Setting a known person or a typed name drops the
 * cached address list, and setting a known person also clears the address, so the address step
 * fetches and asks again. All state is parcelled in one fixed field order shared by writeToParcel
 * and the reader constructor.
 */
package com.mibetro.corrigonet.newwo.contact;

import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.newwo.BaseWizardDataHolder;
import com.mibetro.corrigonet.ui.newwo.contact.BaseEditContactActivity;
import com.mibetro.corrigonet.wo.WorkOrder;

import java.util.List;

public class NewWoContactDataHolder extends BaseWizardDataHolder<BaseContactContainerStep.Config> implements BaseEditContactActivity.ContactDataHolder {
  public NewWoContactDataHolder(BaseContactContainerStep.Config config, int customerId) {
    super(config);
    _customerId = customerId;
    _woHasCustomer = true;
  }

  public NewWoContactDataHolder(BaseContactContainerStep.Config config) {
    super(config);
    // Integer.MIN_VALUE marks the absence of a customer; only the other constructor records a real
    // customer id.
    _customerId = Integer.MIN_VALUE;
    _woHasCustomer = false;
  }

  private NewWoContactDataHolder(ParcelReader reader) {
    super(reader);
    _customerId = reader.readInt();
    _woHasCustomer = reader.readBool();
    // Fields are read in exactly the order writeToParcel writes them after the superclass data.
    // Changing one side without the other misreads every later field.
    _contactPerson = reader.readMibetroParcelable();
    _isExistingContactAddress = reader.readBool();
    _name = reader.readString();
    _address = reader.readString();
    _knownAddresses = reader.readTypedList();
  }

  @Override
  public void writeToParcel(ParcelWriter writer) {
    super.writeToParcel(writer);
    writer.writeInt(_customerId);
    writer.writeBool(_woHasCustomer);
    writer.writeMibetroParcelable(_contactPerson);
    writer.writeBool(_isExistingContactAddress);
    writer.writeString(_name);
    writer.writeString(_address);
    writer.writeTypedList(_knownAddresses);
  }
  private final int _customerId;
  private boolean _woHasCustomer;
  private BaseOnlineListDataObject _contactPerson;
  private boolean _isExistingContactAddress;
  private String _name;
  private String _address;
  private List<ContactAddress> _knownAddresses;

  public int getCustomerId() {
    return _customerId;
  }

  public boolean isWoHasCustomer() {
    return _woHasCustomer;
  }

  public void setKnownContactPerson(BaseOnlineListDataObject contactPerson) {
    // A null person means no customer contact at all, so woHasCustomer follows the argument and
    // the name is cleared as well.
    _woHasCustomer = contactPerson != null;
    _contactPerson = contactPerson;
    _name = contactPerson != null ? contactPerson.getStringValue() : null;

    // Dropping the cached addresses makes isAddressesInitialized false, so the next address load
    // fetches this person's addresses online.
    _knownAddresses = null;
    setAddress(null, false);
  }

  public List<ContactAddress> getKnownAddresses() {
    return _knownAddresses;
  }

  public void setKnownAddresses(List<ContactAddress> knownAddresses) {
    _knownAddresses = knownAddresses;
  }

  public boolean isAddressesInitialized() {
    // Null means not fetched yet, while an empty list counts as fetched.
    return _knownAddresses != null;
  }

  private void setAddress(String address, boolean existingAddress) {
    _address = address;
    _isExistingContactAddress = existingAddress;
  }

  public void setExistingAddress(ContactAddress address) {
    if (address != null) {
      setAddress(address.getAddress(), true);
    } else {
      setAddress(null, false);
    }
  }

  public boolean isExistingContactAddress() {
    return _isExistingContactAddress;
  }

  public boolean hasContactPerson() {
    return _contactPerson != null;
  }

  public int getContactId() {
    // 0 stands for no known contact person, and the address step tests for it before offering the
    // address list.
    return _contactPerson != null ? _contactPerson.getServerId() : 0;
  }

  @Override
  public String getName() {
    return _name;
  }

  @Override
  public void setName(String name) {
    //after call setName contact treat as not existent
    _contactPerson = null;
    _name = name;

    // The cached addresses belonged to the dropped contact person, so they are cleared, while the
    // typed address is kept.
    _knownAddresses = null;
  }

  @Override
  public String getAddress() {
    return _address;
  }

  @Override
  public void setAddress(String address) {
    // A typed address is never marked as existing, even if its text equals one of the known
    // addresses.
    setAddress(address, false);
  }

  public boolean isExistingContact() {
    return _contactPerson != null;
  }

  public boolean isContactEmpty() {
    return StringTools.isEmpty(_name);
  }

  public boolean isAddressEmpty() {
    return StringTools.isEmpty(_address);
  }

  public void updateFromWo(WorkOrder wo) {
    // A positive contact id becomes a known contact person, which also clears the address;
    // otherwise the name is set as free text. In both cases the work order's address is applied
    // afterwards as a typed address, so this order of calls keeps the address from being wiped.
    if (wo.getContactId() > 0) {
      BaseOnlineListDataObject contact = new BaseOnlineListDataObject();
      contact.setServerId(wo.getContactId());
      contact.setDisplayableName(wo.getContactName());
      setKnownContactPerson(contact);
    } else {
      setName(wo.getContactName());
    }
    setAddress(wo.getContactAddress());
  }
}
