/*
 * Describes one asset attribute definition: its value type, allowed values, the asset model ids it
 * applies to, and display and history flags. updateFromXml fills the fields, handing type and
 * value parsing to a StringCustomFieldsParseHelper and parsing the model id list itself. For a
 * placeholder, initializeUnknownObject instead sets empty arrays and an UNKNOWN type.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Arrays;
import java.util.List;

@DatabaseTable
public class AssetAttributeMetaData extends RemovableStaticData {
	
	/**
	 * getMaxLength returns this for every attribute, whatever its data type.
	 */
	public static final int MAX_ASSET_ATTRIBUTE_LENGTH = 256;
	
	public static final String MASTER_ATTRIBUTE_TYPE_FIELD="masterAttributeType";

	@DatabaseField
	private CustomFieldType _dataType;
	@DatabaseField
	private CustomFieldType _pickListInnerDataType;
	/**
	 * Each array is stored as a serialized blob in a single column.
	 */
	@DatabaseField(dataType=DataType.SERIALIZABLE)
	private String[] _values;
	@DatabaseField(dataType=DataType.SERIALIZABLE)
	private int[] _modelIds;
	@DatabaseField
	private boolean _isHistoryTracked;
	@DatabaseField
	private boolean _isDisplayInWo;
	@DatabaseField(columnName=MASTER_ATTRIBUTE_TYPE_FIELD)
	private MasterAttributeType _masterAttributeType;


	@Override
	public void updateFromXml(BaseContext context, XmlResponseElement xmlRootElement) {
		super.updateFromXml(context, xmlRootElement);
		_isHistoryTracked = xmlRootElement.getBoolAttribute("h");
        _isDisplayInWo = xmlRootElement.getBoolAttribute("w", true);
        // A missing master attribute becomes code 0 before MasterAttributeType.fromInt maps it.
        _masterAttributeType = MasterAttributeType.fromInt(xmlRootElement.getIntAttribute("master", 0));
		// The helper is told to read the data type from attribute t and the values from attribute
		// v.
		StringCustomFieldsParseHelper helper = new StringCustomFieldsParseHelper("t", "v");
		helper.parseDataTypeFromXml(xmlRootElement);
		helper.parseValuesFromXml(xmlRootElement);
		_values = helper.getValues();
		_dataType = helper.getDataType();
        _pickListInnerDataType = helper.getOriginalDataType();
		final String modelsStr = xmlRootElement.getAttributeValue("m");
		// Starts empty, so a missing or empty m attribute leaves no model ids. Otherwise the comma
		// list is parsed and sorted, e.g. "12,3,7" becomes [3, 7, 12]. An item such as " 7" in "3,
		// 7" makes Integer.parseInt throw NumberFormatException.
		_modelIds = new int[0];
		if (!StringTools.isEmpty(modelsStr)) {
			final String[] modelsStrToParse = modelsStr.split(",");
			_modelIds = new int[modelsStrToParse.length];
			for (int i = 0; i < modelsStrToParse.length; i++) {
				_modelIds[i] = Integer.parseInt(modelsStrToParse[i]);
			}
			Arrays.sort(_modelIds);
		}
	}

	@Override
	public void initializeUnknownObject(MibetroContext context, int id) {
		super.initializeUnknownObject(context, id);
		_dataType = CustomFieldType.UNKNOWN;
		_modelIds = new int[0];
		_values = new String[0];
		_isHistoryTracked = false;
	}

	public CustomFieldType getDataType() {
		return _dataType;
	}

    public CustomFieldType getPickListInnerDataType() {
        return _pickListInnerDataType;
    }

	public List<String> getValues() {
		// Returns a fixed-size list backed by the stored array: set writes through, while add and
		// remove throw UnsupportedOperationException.
		return Arrays.asList(_values);
	}

	public int[] getModelIds() {
		// Returns the internal sorted array itself, so a caller that modifies it changes this
		// object.
		return _modelIds;
	}

	public boolean isHistoryTracked() {
		return _isHistoryTracked;
	}

	public boolean isDisplayInWo() {
		return _isDisplayInWo;
	}

	public MasterAttributeType getMasterAttributeType() {
		return _masterAttributeType;
	}

	@Override
    public String getSortOrderAttr() {
        return "xsort";
    }

	public int getMaxLength() {
		return MAX_ASSET_ATTRIBUTE_LENGTH;
	}
	
}
