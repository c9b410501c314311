/*
 * Holds currency display data: symbol, number of decimal digits and full name. These are read from
 * the sym, dd and currencyName attributes, carried through a parcel in that order, and exposed
 * through the CurrencyDataHolder interface.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.locale.currency.CurrencyDataHolder;
import com.j256.ormlite.field.DatabaseField;

public class Currency extends StaticData implements MibetroParcelable, CurrencyDataHolder {

	@DatabaseField
	private String _symbol;
	
	@DatabaseField
	private int _decimalDigits;
	
	@DatabaseField
	private String _fullName;
	
	
	public Currency() {
	}
	
	
	/**
	 * Reads the superclass state, then symbol, decimal digits and full name, in the order
	 * writeToParcel uses.
	 */
	private Currency(ParcelReader reader) {
		super(reader);
		_symbol = reader.readString();
		_decimalDigits = reader.readInt(); 
		_fullName = reader.readString();
	}

	@Override
	public void writeToParcel(ParcelWriter writer) {
		super.writeToParcel(writer);
		writer.writeString(_symbol);
		writer.writeInt(_decimalDigits);
		writer.writeString(_fullName);
	}

	@Override
	public void updateFromXml(BaseContext context, XmlResponseElement xmlRootElement) {
		super.updateFromXml(context, xmlRootElement);
		_symbol=xmlRootElement.getAttributeValue("sym");
		_decimalDigits=xmlRootElement.getIntAttribute("dd");
		_fullName=xmlRootElement.getAttributeValue("currencyName");
	}
	
	@Override
	public void initializeUnknownObject(MibetroContext context, int id) {
		super.initializeUnknownObject(context, id);
		// Placeholder values for an unknown id: the generic currency sign U+00A4 and two decimal
		// digits. The full name is not set here.
		_symbol="\u00A4";
		_decimalDigits=2;
	}


	@Override
	public int getWinLocaleId() {
		// The server id doubles as the locale id, so no separate field is stored for it.
		return getServerId();
	}


	@Override
	public String getSymbol() {
		return _symbol;
	}


	@Override
	public int getDecimalDigits() {
		return _decimalDigits;
	}


	public String getFullName() {
		return _fullName;
	}
}
