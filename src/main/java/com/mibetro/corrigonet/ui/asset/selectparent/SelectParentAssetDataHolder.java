/*
 * State of the move-under-new-parent wizard: the asset being moved, the employee id, an optional
 * work zone fixed at construction, and the parent picked by the asset step. It serves as both the
 * work-zone and the asset-step data holder. Parcel order is initial asset, employee id, chosen
 * asset, work zone, and the reader constructor must follow it.
 */
package com.mibetro.corrigonet.ui.asset.selectparent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.asset.AssetType;
import com.mibetro.corrigonet.newwo.steps.BaseAssetStep.Asset;
import com.mibetro.corrigonet.newwo.steps.BaseAssetStep.AssetStepDataHolder;
import com.mibetro.corrigonet.newwo.steps.BaseWorkZoneStep.WorkZone;
import com.mibetro.corrigonet.newwo.steps.BaseWorkZoneStep.WorkZoneStepDataHolder;
import com.mibetro.corrigonet.ui.wo.AssetDetails;

public class SelectParentAssetDataHolder implements MibetroParcelable, WorkZoneStepDataHolder, AssetStepDataHolder {
	/**
	 * Asset being moved; getRootAssetId without a work zone and all getInitialAsset* getters
	 * dereference it, so it must be set.
	 */
	private final AssetDetails _initialAsset;
	private final int _employeeId;
	/**
	 * Parent picked in the asset step; stays null until setAsset is called and is the only field
	 * that can change.
	 */
	private Asset _asset;
	/**
	 * Null when the wizard was started without a work zone.
	 */
	private final WorkZone _workZone;

	public SelectParentAssetDataHolder(AssetDetails initialAsset, int employeeId) {
		this(initialAsset, employeeId, null);
	}

	public SelectParentAssetDataHolder(AssetDetails initialAsset, int employeeId, WorkZone workZone) {
		_initialAsset = initialAsset;
		_employeeId = employeeId;
		_workZone = workZone;
	}

	/**
	 * Read order mirrors writeToParcel field by field.
	 */
	private SelectParentAssetDataHolder(ParcelReader reader) {
		_initialAsset = reader.readMibetroParcelable();
		_employeeId = reader.readInt();
		_asset = reader.readMibetroParcelable();
		_workZone = reader.readMibetroParcelable();
	}

	@Override
	public void writeToParcel(ParcelWriter writer) {
		writer.writeMibetroParcelable(_initialAsset);
		writer.writeInt(_employeeId);
		writer.writeMibetroParcelable(_asset);
		writer.writeMibetroParcelable(_workZone);
	}

	@Override
	public int getRootAssetId() {
		// Where browsing starts: with a work zone whose asset id is 40 it is 40; without one, for
		// an asset 7 under parent 3, it is 3.
		return _workZone != null ? _workZone.getAssetId() : _initialAsset.getParentId();
	}

	@Override
	public Asset getAsset() {
		return _asset;
	}

	@Override
	public int getEmployeeId() {
		return _employeeId;
	}

	@Override
	public StorageId getWoStorageId() {
		// Returns null: this holder carries no work-order storage id, and getAssetIdForPath below
		// returns a fixed 0.
		return null;
	}

	@Override
	public int getAssetIdForPath() {
		return 0;
	}

	public AssetDetails getInitialAsset() {
		return _initialAsset;
	}

	public int getInitialAssetId() {
		return _initialAsset.getServerId();
	}

	public String getInitialAssetName() {
		return _initialAsset.getStringValue();
	}

	public AssetType getInitialAssetType() {
		// Converts the moved asset's model type id to AssetType; the wizard compares it with the
		// chosen parent's type.
		return AssetType.fromInt(_initialAsset.getModelTypeId());
	}

	@Override
	public int getSelectedAssetId() {
		// Here "selected" means the asset being moved, the same id as getInitialAssetId, not the
		// parent kept in _asset.
		return _initialAsset.getServerId();
	}

	@Override
	public LS getSelectedAssetName() {
		return _initialAsset.getDisplayableName();
	}

	public void setAsset(Asset asset) {
		_asset = asset;
	}
}
