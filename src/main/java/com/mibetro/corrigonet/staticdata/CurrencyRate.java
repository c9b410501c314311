/*
 * Stores one exchange rate as a BigDecimal tied to a currency id. It is filled from the xcur and r
 * XML attributes, or carried through a parcel with the id first and the rate as a serialized
 * object.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.MibetroContext;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

@DatabaseTable
public class CurrencyRate extends StaticData implements MibetroParcelable {
	
	public static final String CURRENCY_ID_FIELD="currencyId";

	@DatabaseField
	private BigDecimal _rate;

	@DatabaseField(columnName=CURRENCY_ID_FIELD)
	private int _currencyId;
	
	
	public CurrencyRate() {
	}
	
	private CurrencyRate(ParcelReader reader) {
		super(reader);
		_currencyId=reader.readInt();
		// The rate is read as a serializable object and cast back, mirroring writeSerializable in
		// writeToParcel.
		_rate=(BigDecimal) reader.readSerializable();
	}

	@Override
	public void writeToParcel(ParcelWriter writer) {
		super.writeToParcel(writer);
		writer.writeInt(_currencyId);
		writer.writeSerializable(_rate);
	}

	@Override
	public void updateFromXml(BaseContext context, XmlResponseElement xmlRootElement) {
		super.updateFromXml(context, xmlRootElement);
		_currencyId=xmlRootElement.getIntAttribute("xcur");
		_rate=xmlRootElement.getDecimalAttribute("r");
	}
	
	@Override
	public void initializeUnknownObject(MibetroContext context, int id) {
		super.initializeUnknownObject(context, id);
		_currencyId=0;
		// An unknown rate defaults to one, which leaves any amount unchanged when multiplied, and
		// its currency id defaults to 0.
		_rate=BigDecimal.ONE;
	}

	public BigDecimal getRate() {
		return _rate;
	}

}
