/*
 * Static data record that adds one term string, read from the gt attribute and carried in parcels
 * after the base fields. It is one of the two types whose sync makes StaticDataMessage refresh the
 * context's static data cache.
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

@DatabaseTable
public class Terminology extends StaticData implements MibetroParcelable {

    /**
     * (String)
     * The terminology word used in the company.
     */
    public static final String TERM_FIELD = "term";
    @DatabaseField(columnName = TERM_FIELD)
    private String _term;

    public Terminology() {
    }

    public Terminology(ParcelReader parcelReader) {
        super(parcelReader);
        _term = parcelReader.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeString(_term);
    }

    @Override
    public void updateFromXml(BaseContext context, XmlResponseElement xmlResponseElement) {
        super.updateFromXml(context, xmlResponseElement);
        _term = xmlResponseElement.getAttributeValue("gt");
    }

    @Override
    public void initializeUnknownObject(MibetroContext context, int serverId) {
        super.initializeUnknownObject(context, serverId);
        // A placeholder record gets the fixed word Unknown rather than a localized string.
        _term = "Unknown";
    }

    public String getTerm() {
        return _term;
    }
}
