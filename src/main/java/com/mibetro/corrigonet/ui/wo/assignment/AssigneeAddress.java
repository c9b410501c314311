/*
 * Holds one contact entry of an assignee, a ContactType with its string value, built from an "a"
 * XML element or from a parcel.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.wo.ContactType;

public class AssigneeAddress implements MibetroParcelable {
	/**
	 * Reads the type by name with valueOf, so the round trip depends on ContactType's toString
	 * giving the constant name that writeToParcel stored.
	 */
	public AssigneeAddress(ParcelReader parcelReader) {
		_type = ContactType.valueOf(parcelReader.readString());
		_value = parcelReader.readString();
	}

	public AssigneeAddress(XmlResponseElement element) {
		// The XML gives the type as a number in "id", which ContactType.fromInt maps to a
		// constant.
		_type = ContactType.fromInt(element.getIntAttribute("id"));
		_value = element.getAttributeValue("v");
	}

	private ContactType _type;
	private String _value;

	public ContactType getType() {
		return _type;
	}

	public void setType(ContactType type) {
		_type = type;
	}

	public String getValue() {
		return _value;
	}

	public void setValue(String value) {
		_value = value;
	}

	@Override
	public void writeToParcel(ParcelWriter parcelWriter) {
		// A null type throws here, since toString is called on it.
		parcelWriter.writeString(_type.toString());
		parcelWriter.writeString(_value);
	}
}
