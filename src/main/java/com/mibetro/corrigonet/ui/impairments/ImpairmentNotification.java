/*
 * Represents one notification entry of an impairment: a type id, a display name, a contact address
 * and the contact type. It is filled either from an XML element's xin, d, a and t attributes or
 * from a parcel, whose read order matches writeToParcel. isPhone is true only for the
 * PRIMARY_PHONE contact type. The display name is returned raw by getStringValue and wrapped in LS
 * by getDisplayableName.
 */
package com.mibetro.corrigonet.ui.impairments;

import com.mibetro.common.Displayable;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.wo.ContactType;

public class ImpairmentNotification implements OnlineListDataObject, MibetroParcelable, Displayable {
    private int _notificationTypeId;
    private String _displayableName;
    private String _contactAddress;
    private ContactType _contactAddressType;

    public ImpairmentNotification() {
    }

    /**
     * The fields are read in the same order writeToParcel writes them, with the contact type last
     * as a serializable.
     */
    public ImpairmentNotification(ParcelReader in) {
        _notificationTypeId = in.readInt();
        _displayableName = in.readString();
        _contactAddress = in.readString();
        _contactAddressType = (ContactType) in.readSerializable();
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement xmlElement) {
        _notificationTypeId = xmlElement.getIntAttribute("xin");
        _displayableName = xmlElement.getAttributeValue("d");
        _contactAddress = xmlElement.getAttributeValue("a");
        // The integer "t" attribute is converted to a ContactType through ContactType.fromInt.
        _contactAddressType = ContactType.fromInt(xmlElement.getIntAttribute("t"));
    }

    public int getNotificationTypeId() {
        return _notificationTypeId;
    }

    public String getContactAddress() {
        return _contactAddress;
    }

    public ContactType getContactAddressType() {
        return _contactAddressType;
    }

    public boolean isPhone() {
        return _contactAddressType == ContactType.PRIMARY_PHONE;
    }

    @Override
    public LS getDisplayableName() {
        return LS.fromString(_displayableName);
    }

    public String getStringValue() {
        return _displayableName;
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        out.writeInt(_notificationTypeId);
        out.writeString(_displayableName);
        out.writeString(_contactAddress);
        out.writeSerializable(_contactAddressType);
    }
}
