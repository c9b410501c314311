/*
 * One dated value from an asset attribute's history. It is parsed from "sd" and "v" attributes and
 * written to and read from parcels. createCurrentValue makes a pseudo-entry for the present value,
 * which the history screen shows as its header row.
 */
package com.mibetro.corrigonet.ui;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;

/**
 * Holder for history item
 */
public class AssetAttributeHistoricalValue implements OnlineListDataObject {
    // marker date of the item holding the current value
    public static final long FAKE_CURRENT_DATE = Long.MAX_VALUE;

    private long _date;
    private String _value;

    @SuppressWarnings({"WeakerAccess", "unused"})
    public AssetAttributeHistoricalValue() {
    }

    public AssetAttributeHistoricalValue(ParcelReader in) {
        _date = in.readLong();
        _value = in.readString();
    }

    /**
     * Private, so a current-value entry is built only through createCurrentValue.
     */
    private AssetAttributeHistoricalValue(String value, long date) {
        this._date = date;
        this._value = value;
    }

    public static AssetAttributeHistoricalValue createCurrentValue(String value) {
        // Uses the FAKE_CURRENT_DATE marker, which the history screen checks by equality to label
        // this row as current instead of formatting a date.
        return new AssetAttributeHistoricalValue(value, FAKE_CURRENT_DATE);
    }

    public long getDate() {
        return _date;
    }

    public String getValue() {
        return _value;
    }

    @Override
    public void parseFromXml(Session session, XmlResponseElement valueElement) {
        // A missing "sd" attribute gives 0L rather than an error.
        _date = valueElement.getDateAttribute("sd", 0L);
        _value = valueElement.getAttributeValue("v");
    }

    @Override
    public void writeToParcel(ParcelWriter dest) {
        // Writes fields in the order the ParcelReader constructor reads them.
        dest.writeLong(_date);
        dest.writeString(_value);
    }

}
