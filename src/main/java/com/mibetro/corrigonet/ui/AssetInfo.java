/*
 * Holds the server id, model id, display name and hierarchy path of one asset, built from any of
 * several asset-bearing objects and passed between screens as a parcel. writeToParcel writes id,
 * model id, name and path in the same order the reader constructor reads them, so the two must
 * change together. When the source lacks a model id it is set to MODEL_ID_NOT_SET, and the
 * Equipment and WOEquipment constructors leave the path null. Both of these have setters so a
 * later server load can fill them in.
 */
package com.mibetro.corrigonet.ui;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.newwo.steps.BaseAssetStep;
import com.mibetro.corrigonet.ui.asset.AssetBarcodeLookupResult;
import com.mibetro.corrigonet.ui.wo.AssetDetails;
import com.mibetro.corrigonet.wo.WOItem;
import com.mibetro.corrigonet.wo.equipment.EquipmentOnlineDataObject;
import com.mibetro.corrigonet.wo.equipment.WOEquipment;

/**
 * Information about specific asset: its name, id & part of
 * corresponding parent asset in hierarchy. (may contain null path)
 */
public class AssetInfo implements MibetroParcelable {
	/**
	 * Sentinel compared against by the attribute loader to decide whether the model id still has
	 * to be taken from the server response.
	 */
	public static final int MODEL_ID_NOT_SET = -1;
	private String _assetPath = null;
	private final int _assetId;
	private int _assetModelId;
	private final String _assetName;

	/**
	 * Must read in exactly the order writeToParcel writes: id, model id, name, path.
	 */
	private AssetInfo(ParcelReader reader) {
		_assetId = reader.readInt();
		_assetModelId = reader.readInt();
		_assetName = reader.readString();
		_assetPath = reader.readString();
	}

	public AssetInfo(BaseAssetStep.Asset asset) {
		_assetId = asset.getServerId();
		_assetModelId = asset.getModelId();
		_assetName = asset.getStringValue();
		_assetPath = asset.getAssetPath();
	}

	public AssetInfo(AssetBarcodeLookupResult result) {
		_assetId = result.getId();
		// Lookup result does not contain model id
		_assetModelId = MODEL_ID_NOT_SET;
		_assetName = result.getDisplayableName();
		_assetPath = result.getPath();
	}

	public AssetInfo(AssetDetails assetDetails) {
		_assetId = assetDetails.getServerId();
		_assetModelId = assetDetails.getModelId();
		_assetName = assetDetails.getStringValue();
		_assetPath = assetDetails.getPath();
	}

	public AssetInfo(WOItem woItem) {
		_assetId = woItem.getAssetId();
		_assetModelId = woItem.getModelId();
		_assetName = woItem.getAssetName();
		_assetPath = woItem.getAssetPath();
	}

	/**
	 * The path stays null here, so a later attribute load fills it from the server response.
	 */
	public AssetInfo(EquipmentOnlineDataObject asset) {
		_assetId = asset.getServerId();
		_assetModelId = MODEL_ID_NOT_SET;
		_assetName = asset.getStringValue();
	}

	/**
	 * As with the equipment constructor, the path is left null for a later load to fill in.
	 */
	public AssetInfo(WOEquipment woEquipment) {
		_assetId = woEquipment.getAssetId();
		_assetModelId = MODEL_ID_NOT_SET;
		_assetName = woEquipment.getAssetName();
	}

	@Override
	public void writeToParcel(ParcelWriter writer) {
		writer.writeInt(_assetId);
		writer.writeInt(_assetModelId);
		writer.writeString(_assetName);
		writer.writeString(_assetPath);
	}

	public int getAssetId() {
		return _assetId;
	}

	public int getAssetModelId() {
		return _assetModelId;
	}

	/**
	 * Mutable so an attribute load can replace MODEL_ID_NOT_SET with the model id from the server.
	 */
	public void setAssetModelId(final int assetModelId) {
		_assetModelId = assetModelId;
	}

	public String getAssetName() {
		return _assetName;
	}

	public String getAssetPath() {
		return _assetPath;
	}

	/**
	 * Mutable so an attribute load can replace a null path with the one from the server.
	 */
	public void setAssetPath(String assetPath) {
		_assetPath = assetPath;
	}
}
