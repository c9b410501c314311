/*
 * Stores a customer note type with two visibility flags, one for users and one for contacts. The
 * flags are read from the shusr and shcont XML attributes, written to a parcel after the
 * superclass state, and both set to false for an unknown id.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.MibetroContext;
import com.j256.ormlite.field.DatabaseField;

public class CustomerNoteType extends RemovableStaticData implements MibetroParcelable {

	public static final String IS_VISIBLE_TO_USERS_FIELD="isVisibleToUsers";
	public static final String IS_VISIBLE_TO_CONTACTS_FIELD="isVisibleToContacts";
	
	@DatabaseField(columnName=IS_VISIBLE_TO_USERS_FIELD)
	private boolean _isVisibleToUsers;
	@DatabaseField(columnName=IS_VISIBLE_TO_CONTACTS_FIELD)
	private boolean _isVisibleToContacts;
	
	
	public CustomerNoteType() {
	}

	
	/**
	 * The users flag is read before the contacts flag, the same order writeToParcel writes them.
	 * Swapping either side swaps the two values.
	 */
	private CustomerNoteType(ParcelReader reader) {
		super(reader);
		_isVisibleToUsers=reader.readBool();
		_isVisibleToContacts=reader.readBool();
	}

	@Override
	public void writeToParcel(ParcelWriter writer) {
		super.writeToParcel(writer);
		writer.writeBool(_isVisibleToUsers);
		writer.writeBool(_isVisibleToContacts);
	}

	@Override
	public void updateFromXml(BaseContext context, XmlResponseElement xmlRootElement) {
		super.updateFromXml(context, xmlRootElement);
		// No default values are passed here, so a missing attribute yields whatever
		// getBoolAttribute returns without one.
		_isVisibleToUsers = xmlRootElement.getBoolAttribute("shusr");
		_isVisibleToContacts = xmlRootElement.getBoolAttribute("shcont");
	}
	
	@Override
	public void initializeUnknownObject(MibetroContext context, int id) {
		super.initializeUnknownObject(context, id);
		_isVisibleToUsers = false;
		_isVisibleToContacts = false;
	}

	public boolean isVisibleToUsers() {
		return _isVisibleToUsers;
	}

	public boolean isVisibleToContacts() {
		return _isVisibleToContacts;
	}

}
