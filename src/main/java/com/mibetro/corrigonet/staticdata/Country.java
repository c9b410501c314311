/*
 * Stores a country record with its code and sorts countries into three groups by that code. The
 * code is set from the c attribute, carried through a parcel, or cleared to null for an unknown
 * id. getGroupId derives the group on every call, and the three isGroup checks are built on it.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Country extends StaticData implements MibetroParcelable {

	public static final String COUNTRY_CODE_FIELD="countryCode";

	private static final int GROUP_1 = 1;

	private static final int GROUP_2 = 2;

	private static final int GROUP_0 = 0;

	private static final String US = "US";

	private static final String CA = "CA";

	private static final String AU = "AU";

	@DatabaseField(columnName=COUNTRY_CODE_FIELD)
	private String _countryCode;

	public Country() {
	}

	private Country(ParcelReader reader) {
		super(reader);
		_countryCode=reader.readString();
	}

	@Override
	public void writeToParcel(ParcelWriter writer) {
		super.writeToParcel(writer);
		writer.writeString(_countryCode);
	}

	@Override
	public void updateFromXml(BaseContext context, XmlResponseElement xmlRootElement) {
		super.updateFromXml(context, xmlRootElement);
		_countryCode = xmlRootElement.getAttributeValue("c");
	}

	@Override
	public void initializeUnknownObject(MibetroContext context, int id) {
		super.initializeUnknownObject(context,id);
		_countryCode=null;
	}

	public String getCountryCode() {
		return _countryCode;
	}

    public boolean isGroup0() {
        return getGroupId() == GROUP_0;
    }

	public boolean isGroup1() {
		return GROUP_1 == getGroupId();
	}

	public boolean isGroup2() {
		return GROUP_2 == getGroupId();
	}

	public int getGroupId() {
		// Codes that StringTools.isEmpty rejects skip the switch and fall into group 2.
		if (StringTools.isEmpty(_countryCode)) {
			return GROUP_2;
		}
		// Only exact, case-sensitive matches count: AU and CA give group 1 and US gives group 0.
		// Any other code, such as lowercase us, gives group 2.
		switch (_countryCode) {
		case AU:
		case CA:
			return GROUP_1;
        case US:
            return GROUP_0;
		default:
			return GROUP_2;
		}
	}

}
