/*
 * Custom field definition for work orders. Beyond the base custom field metadata it stores a
 * shared mode id, a requestor id and an array of values. updateFromXml reads the data type, the
 * original data type and the values through a StringCustomFieldsParseHelper configured with the
 * names t and v. isShared and isReadOnly interpret the stored mode id through WonSharedMode.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.MibetroContext;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@DatabaseTable
public class WOCustomFieldMetaData extends BaseCustomFieldMetaData {

    // stored values
    public static final String CUSTOM_FIELD_SHARED_MODE = "wonSharedMode";
    /**
     * The column name differs from CUSTOM_FIELD_SHARED_MODE, which is the attribute name
     * updateFromXml reads.
     */
    public static final String CUSTOM_FIELD_SHARED_MODE_ID = "wonSharedModeId";
    @DatabaseField(columnName = CUSTOM_FIELD_SHARED_MODE_ID)
    private int _wonSharedModeId;
    public static final String CUSTOM_FIELD_REQUESTOR_ID = "wonRequestorId";
    @DatabaseField(columnName = CUSTOM_FIELD_REQUESTOR_ID)
    private int _wonRequestorId;

    /**
     * The whole array is stored in a single serialized column.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private String[] _values;

    public WOCustomFieldMetaData() {
    }

    /**
     * Reads the base fields, then the values, shared mode id and requestor id, matching the order
     * in writeToParcel.
     */
    public WOCustomFieldMetaData(ParcelReader parcelReader) {
        super(parcelReader);
        _values = parcelReader.readStringArray();
        _wonSharedModeId = parcelReader.readInt();
        _wonRequestorId = parcelReader.readInt();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeStringArray(_values);
        parcelWriter.writeInt(_wonSharedModeId);
        parcelWriter.writeInt(_wonRequestorId);
    }

    @Override
    public void initializeUnknownObject(MibetroContext context, int serverId) {
        super.initializeUnknownObject(context, serverId);
        // A placeholder gets an empty array, so getValues returns an empty list.
        _values = new String[0];
    }

    @Override
    public void updateFromXml(BaseContext context, XmlResponseElement xmlResponseElement) {
        super.updateFromXml(context, xmlResponseElement);

        // A missing shared mode attribute makes the field local through the LOCAL mode id, and a
        // missing requestor id becomes 0. The requestor constant serves as both the XML attribute
        // name and the column name.
        _wonSharedModeId = xmlResponseElement.getIntAttribute(CUSTOM_FIELD_SHARED_MODE, WonSharedMode.LOCAL.getModeId());
        _wonRequestorId = xmlResponseElement.getIntAttribute(CUSTOM_FIELD_REQUESTOR_ID , 0);

        StringCustomFieldsParseHelper helper = new StringCustomFieldsParseHelper("t", "v");
        helper.parseDataTypeFromXml(xmlResponseElement);
        helper.parseValuesFromXml(xmlResponseElement);

        // Overwrites the inherited data type fields with what the helper parsed.
        _dataType = helper.getDataType();
        _pickListInnerDataType = helper.getOriginalDataType();
        _values = helper.getValues();
    }

    public boolean isShared(){
        return WonSharedMode.fromInt(_wonSharedModeId).isShared();
    }

    public boolean isReadOnly() { return WonSharedMode.fromInt(_wonSharedModeId).isReadOnly(); }

    @Override
    public List<String> getValues() {
        // A null array, as in a row that was never filled, gives an empty list. Otherwise the
        // result is a fixed-size list backed by the array, so callers cannot add or remove items.
        return _values == null
                ? Collections.<String>emptyList()
                : Arrays.asList(_values);
    }
}
