/*
 * Holds one customer custom field value: its descriptor id and name, value, type and sort order.
 * It is parsed from a server XML element or restored from a parcel, and both parcel methods use
 * the same field order.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.staticdata.CustomFieldType;

public class CustomerCustomField implements MibetroParcelable {
    private int _descriptorId;
    private String _descriptorName;
    private String _value;
    private CustomFieldType _type;
    private int _sortOrder;

    public CustomerCustomField(XmlResponseElement xmlResponseElement){
        _descriptorId = xmlResponseElement.getIntAttribute("xd");
        _descriptorName = xmlResponseElement.getAttributeValue("d");
        _value = xmlResponseElement.getAttributeValue("v");
        // The numeric "t" attribute is mapped to a field type through CustomFieldType.fromInt.
        _type = CustomFieldType.fromInt(xmlResponseElement.getIntAttribute("t"));
        // The sort order defaults to 0 when "xsort" is missing.
        _sortOrder = xmlResponseElement.getIntAttribute("xsort",0);
    }

    /**
     * Reads descriptor id, name, value, type and sort order, matching writeToParcel.
     */
    private CustomerCustomField(ParcelReader pr) {
        _descriptorId = pr.readInt();
        _descriptorName = pr.readString();
        _value = pr.readString();
        _type = (CustomFieldType) pr.readSerializable();
        _sortOrder = pr.readInt();
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        out.writeInt(_descriptorId);
        out.writeString(_descriptorName);
        out.writeString(_value);
        out.writeSerializable(_type);
        out.writeInt(_sortOrder);
    }

    public int getDescriptorId() {
        return _descriptorId;
    }

    public String getDescriptorName() {
        return _descriptorName;
    }

    public String getValue() {
        return _value;
    }

    public CustomFieldType getType() {
        return _type;
    }

    public int getSortOrder() {
        return _sortOrder;
    }
}
