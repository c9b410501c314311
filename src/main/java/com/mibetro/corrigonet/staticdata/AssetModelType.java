/*
 * Stores an asset model type record whose only own field, the asset type, is read from XML,
 * serialized into a parcel, or set to AssetType.Unknown for an unknown id. Each step runs the
 * superclass step first.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.asset.AssetType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class AssetModelType extends StaticData implements MibetroParcelable {

	
	public static final String ASSET_TYPE_FIELD="modelType";

	@DatabaseField(columnName=ASSET_TYPE_FIELD)
	public AssetType _modelType;
	

	public AssetModelType() {
	}
	

	public AssetModelType(ParcelReader reader) {
		super(reader);
		// Reads the asset type with readSerializable after the superclass fields, matching
		// writeSerializable in writeToParcel.
		_modelType=(AssetType) reader.readSerializable();
	}

	@Override
	public void writeToParcel(ParcelWriter writer) {
		super.writeToParcel(writer);
		writer.writeSerializable(_modelType);
	}

	
	@Override
	public void updateFromXml(BaseContext context, XmlResponseElement xmlRootElement) {
		super.updateFromXml(context, xmlRootElement);
		// The asset type comes from the element's id attribute, mapped through AssetType.fromInt.
		_modelType = AssetType.fromInt(xmlRootElement.getIntAttribute("id"));
	}

	@Override
	public void initializeUnknownObject(MibetroContext context, int id) {
		super.initializeUnknownObject(context, id);
		_modelType = AssetType.Unknown;
	}


	public AssetType getModelType() {
		return _modelType;
	}
	
}
