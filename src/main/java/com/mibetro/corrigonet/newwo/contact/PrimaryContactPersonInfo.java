/*
 * A contact list entry that also carries the contact's addresses, which are parsed from the reply
 * and parcelled after the base fields. It keeps the address with the lowest preference index as
 * the preferred one.
 */
package com.mibetro.corrigonet.newwo.contact;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;

import java.util.ArrayList;
import java.util.List;

public class PrimaryContactPersonInfo extends BaseOnlineListDataObject {
  private List<ContactAddress> _knownAddresses = new ArrayList<ContactAddress>();
  private ContactAddress _preferredAddress;

  public PrimaryContactPersonInfo() {
    super();
  }

  public PrimaryContactPersonInfo(ParcelReader reader) {
    super(reader);
    _knownAddresses = reader.readTypedList();
    _preferredAddress = reader.readMibetroParcelable();
  }

  @Override
  public void writeToParcel(ParcelWriter writer) {
    super.writeToParcel(writer);
    writer.writeTypedList(_knownAddresses);
    writer.writeMibetroParcelable(_preferredAddress);
  }

  @Override
  public void parseFromXml(Session session, XmlResponseElement element) {
    super.parseFromXml(session, element);
    _knownAddresses = element.parseList(session, "a", ContactAddress.class);
    for (ContactAddress knownAddress : _knownAddresses) {
      // The first address is taken as the start and is replaced only by a strictly lower
      // preference index, so ties keep the earlier address. For example, indices 3, 1, 1 pick the
      // second address. With no addresses the preferred address keeps its previous value, which is
      // null on a fresh object.
      if (_preferredAddress==null) {
        _preferredAddress = knownAddress;
      } else if (knownAddress.getPreferenceIndex() < _preferredAddress.getPreferenceIndex()) {
        _preferredAddress = knownAddress;
      }
    }
  }

  public List<ContactAddress> getKnownAddresses() {
    return _knownAddresses;
  }

  public ContactAddress getPreferredAddress() {
    return _preferredAddress;
  }
}
