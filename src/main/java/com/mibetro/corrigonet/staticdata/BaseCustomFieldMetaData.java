/*
 * Base for custom field definitions. It keeps the declared data type, an optional inner type for
 * pick lists and a flag for whether an online pick list has items, while subclasses supply the
 * list of values. These are persisted through ORMLite columns and a parcel; only the has-items
 * flag is read from XML here, and sorting uses the xsort attribute.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.MibetroContext;
import com.j256.ormlite.field.DatabaseField;

import java.util.List;

public abstract class BaseCustomFieldMetaData extends RemovableStaticData implements MibetroParcelable{

    public static final String CUSTOM_FIELD_TYPE_FIELD="dataType";


	/**
	 * Tag and attribute names for pick list entries and for the data type in the XML.
	 */
	public static final String PICK_LIST_VALUE_XML_TAG_NAME = "pcfi";
	public static final String PICK_LIST_VALUE_XML_ATTRIBUTE_NAME = "v";
	public static final String DATA_TYPE_XML_ATTRIBUTE_NAME = "t";

	/**
	 * Saved to the database and to the parcel.
	 */
	@DatabaseField
	private boolean _onlinePickListHasItems;

    @DatabaseField(columnName = CUSTOM_FIELD_TYPE_FIELD)
    protected CustomFieldType _dataType;
    @DatabaseField
    protected CustomFieldType _pickListInnerDataType;


	public abstract List<String> getValues();
	
	public BaseCustomFieldMetaData() {
	}
	
	/**
	 * Order is dataType, then inner type, then the has-items flag. It must mirror writeToParcel.
	 */
	public BaseCustomFieldMetaData(ParcelReader reader) {
		super(reader);
        _dataType = (CustomFieldType) reader.readSerializable();
        _pickListInnerDataType = (CustomFieldType) reader.readSerializable();
        // The flag travels as a serialized Boolean and is unboxed here, matching Boolean.valueOf
        // in writeToParcel.
        _onlinePickListHasItems = (Boolean) reader.readSerializable();
    }

	@Override
	public void writeToParcel(ParcelWriter writer) {
		super.writeToParcel(writer);
        writer.writeSerializable(_dataType);
        writer.writeSerializable(_pickListInnerDataType);
        writer.writeSerializable(Boolean.valueOf(_onlinePickListHasItems));
	}

	@Override
	public void updateFromXml(BaseContext context, XmlResponseElement xmlRootElement) {
		super.updateFromXml(context, xmlRootElement);
		// hasItems defaults to false when the attribute is absent; the two type fields are not
		// read here.
		_onlinePickListHasItems =  xmlRootElement.getBoolAttribute("hasItems", false);
	}

	@Override
	public void initializeUnknownObject(MibetroContext context, int id) {
		super.initializeUnknownObject(context, id);
		_dataType=CustomFieldType.UNKNOWN;
	}

	public CustomFieldType getDataType() {
		return _dataType;
	}

    public CustomFieldType getOriginalDataType(){
        // Falls back to the declared type when no inner type is set. For example, inner null with
        // declared STRING gives STRING, while an inner INTEGER is returned as is.
        return _pickListInnerDataType == null ? _dataType : _pickListInnerDataType;
    }

	public boolean isOnlinePickListHasItems() {
		return _onlinePickListHasItems;
	}

	@Override
	public String getSortOrderAttr() {
		return "xsort";
	}
}
