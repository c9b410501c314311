/*
 * Adds a contact id, name and address to the calculated work-order values. These are read in
 * updateFromXml and written after the base fields in the parcel. When it is built from XML, the
 * override runs from the base constructor, so the contact fields are already set once super
 * returns.
 */
package com.mibetro.corrigonet.newwo;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.MibetroContext;

public class CopyWoCalculatedWoValues extends CalculatedWoValues {
    
    private int _contactId;
    private String _contactName;
    private String _contactAddress;
    
    public CopyWoCalculatedWoValues(XmlResponseElement dataElement, MibetroContext context) {
        // The base constructor calls the overridden updateFromXml, which fills the contact fields
        // here.
        super(dataElement, context);
    }

    public CopyWoCalculatedWoValues(ParcelReader parcelReader) {
        super(parcelReader);
        // Read after the base fields to match writeToParcel, which appends them after super.
        _contactId = parcelReader.readInt();
        _contactName = parcelReader.readString();
        _contactAddress = parcelReader.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeInt(_contactId);
        parcelWriter.writeString(_contactName);
        parcelWriter.writeString(_contactAddress);
    }

    @Override
    public void updateFromXml(XmlResponseElement dataElement) {
        super.updateFromXml(dataElement);
        // A missing "xct" gives contact id 0, while missing "cn" or "cp" leave those values as
        // returned by getAttributeValue.
        _contactId = dataElement.getIntAttribute("xct", 0);
        _contactName = dataElement.getAttributeValue("cn");
        _contactAddress = dataElement.getAttributeValue("cp");
    }
    
    /**
     * Depends only on the name, so a response with a contact id but no "cn" reports no contact
     * info.
     */
    public boolean hasContactInfo() {
        return _contactName != null;
    }

    
    public int getContactId() {
        return _contactId;
    }

    
    public String getContactName() {
        return _contactName;
    }

    
    public String getContactAddress() {
        return _contactAddress;
    }
    
}
