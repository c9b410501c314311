/*
 * One address of a contact person, parsed from a list response element (attributes id, t, v, idx)
 * and carried between screens by parcel. The type is stored as a raw int and mapped to ContactType
 * on each call to getType or isEmail. An id of -1 marks the "not listed" entry built by
 * createFakeNotListedItem, whose address text is a localized string resolved through the Android
 * context.
 */
package com.mibetro.corrigonet.newwo.contact;

import com.mibetro.common.Displayable;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.wo.ContactType;

public class ContactAddress implements MibetroParcelable, Displayable, OnlineListDataObject {
    private int _id;
    private int _type;
    private String _address;
    private int _preferenceIndex;


    public ContactAddress(){
    }

    private ContactAddress(int id, int type, String address, int preferenceIndex) {
        _id = id;
        _type = type;
        _address = address;
        _preferenceIndex = preferenceIndex;
    }

    public static ContactAddress createFakeNotListedItem(BaseContext context) {
        // Id -1 is what isFakeNotListedItem checks; the type and preference index are 0.
        return new ContactAddress(-1,
                0, LS.fromResId(2131820906).toString(context.getAndroidContext()), 0);
    }


    /**
     * Reads the fields in the same order writeToParcel writes them.
     */
    private ContactAddress(ParcelReader in) {
        _id = in.readInt();
        _type = in.readInt();
        _address = in.readString();
        _preferenceIndex = in.readInt();
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        out.writeInt(_id);
        out.writeInt(_type);
        out.writeString(_address);
        out.writeInt(_preferenceIndex);
    }

    @Override
    public LS getDisplayableName() {
        return LS.fromString(_address);
    }

    public int getPreferenceIndex() {
        return _preferenceIndex;
    }

    public String getAddress() {
        return _address;
    }

    public boolean isFakeNotListedItem() {
        return _id == -1;
    }

    public boolean isEmail() {
        ContactType contactType = ContactType.fromInt(_type);
        // A type int that ContactType.fromInt maps to null counts as not email.
        return contactType != null && contactType.isEmail();
    }

    public ContactType getType() {
        // Can return null, which isEmail guards against.
        return ContactType.fromInt(_type);
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement element) {
        _id = element.getIntAttribute("id");
        _type = element.getIntAttribute("t");
        _address = element.getAttributeValue("v");
        _preferenceIndex = element.getIntAttribute("idx");
    }
}
