/*
 * Static data record for a work order subtype. On top of the removable base record it stores the
 * WOType it belongs to, plus flags for being the default subtype for that type, for child work
 * orders and for procedure-step work orders, and whether failure codes are shown. Its fields are
 * parceled after the base fields in a fixed order. They are filled from the server's XML, or set
 * to neutral values when the record stands for an unknown id.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.wo.WOType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@SuppressWarnings({"unused", "WeakerAccess"})
@DatabaseTable
public class SubType extends RemovableStaticData implements MibetroParcelable {

    /**
     * (WOType) enum value for the type information
     */
    public static final String TYPE_FIELD = "type";
    @DatabaseField(columnName = TYPE_FIELD)
    private WOType _type;

    /**
     * (boolean) whether this type is the default subtype for the type
     */
    public static final String DEFAULT_FOR_TYPE_FIELD = "isDefaultForType";
    @DatabaseField(columnName = DEFAULT_FOR_TYPE_FIELD)
    private boolean _isDefaultForType;

    /**
     * (boolean) whether this subtype is the default for child work orders
     */
    public static final String DEFAULT_FOR_CHILDREN_FIELD = "isDefaultForChildrenWOs";
    @DatabaseField(columnName = DEFAULT_FOR_CHILDREN_FIELD)
    private boolean _isDefaultForChildrenWOs;

    // (boolean) flag read from the dprs attribute; false when the server omits it.
    public static final String DEFAULT_FOR_PROCEDURE_STEP_FIELD = "isDefaultForProcedureStepWOs";
    @DatabaseField(columnName = DEFAULT_FOR_PROCEDURE_STEP_FIELD)
    private boolean _isDefaultForProcedureStepWOs;

    /**
     * (boolean) whether "Failure Code" block should be displayed for this work order type.
     */
    public static final String FAILURE_CODE_ON = "failureCodeOn";
    @DatabaseField(columnName = FAILURE_CODE_ON)
    private boolean _failureCodeOn;

    public SubType() {
    }

    // Reads the base fields first, then these five fields in the same order writeToParcel writes
    // them.
    public SubType(ParcelReader parcelReader) {
        super(parcelReader);
        _type = (WOType) parcelReader.readSerializable();
        _isDefaultForType = parcelReader.readBool();
        _isDefaultForChildrenWOs = parcelReader.readBool();
        _isDefaultForProcedureStepWOs = parcelReader.readBool();
        _failureCodeOn = parcelReader.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeSerializable(_type);
        parcelWriter.writeBool(_isDefaultForType);
        parcelWriter.writeBool(_isDefaultForChildrenWOs);
        parcelWriter.writeBool(_isDefaultForProcedureStepWOs);
        parcelWriter.writeBool(_failureCodeOn);
    }

    public WOType getType() {
        return _type;
    }

    public boolean isFailureCodeOn() {
        return _failureCodeOn;
    }

    public boolean isDefaultForType() {
        return _isDefaultForType;
    }

    @Override
    public void updateFromXml(BaseContext context, XmlResponseElement xmlResponseElement) {
        super.updateFromXml(context, xmlResponseElement);
        // The type arrives as an int and is mapped through WOType.valueOf. dft and dcwt are read
        // without a fallback, while dprs and failureCodeOn fall back to false when absent.
        _type = WOType.valueOf(xmlResponseElement.getIntAttribute("t"));
        _isDefaultForType = xmlResponseElement.getBoolAttribute("dft");
        _isDefaultForChildrenWOs = xmlResponseElement.getBoolAttribute("dcwt");
        _isDefaultForProcedureStepWOs = xmlResponseElement.getBoolAttribute("dprs", false);
        _failureCodeOn = xmlResponseElement.getBoolAttribute("failureCodeOn", false);
    }

    @Override
    public void initializeUnknownObject(MibetroContext context, int serverId) {
        super.initializeUnknownObject(context, serverId);
        // A placeholder subtype gets WOType.Unknown and every flag set to false, so it is not
        // marked as a default for anything.
        _type = WOType.Unknown;
        _isDefaultForType = false;
        _isDefaultForChildrenWOs = false;
        _isDefaultForProcedureStepWOs = false;
        _failureCodeOn = false;
    }
}
