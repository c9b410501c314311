/*
 * Holds the state the find-asset wizard steps share: the employee id fixed at creation, the chosen
 * work zone with its root asset id, and the chosen asset. Getters for values not needed when
 * finding an asset return 0 or null, and the selected asset name is unsupported.
 */
package com.mibetro.corrigonet.ui.asset.find;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.newwo.steps.BaseAssetStep;
import com.mibetro.corrigonet.newwo.steps.BaseWorkZoneStep;

public class FindAssetDataHolder implements MibetroParcelable, BaseWorkZoneStep.WorkZoneStepDataHolder, BaseAssetStep.AssetStepDataHolder
{
	private final int _employeeId;
	private int _rootAssetId;
	private BaseWorkZoneStep.WorkZone _workZone;
	private BaseAssetStep.Asset _asset;

	public FindAssetDataHolder(int employeeId)
	{
		_employeeId = employeeId;
	}

	private FindAssetDataHolder(ParcelReader reader)
	{
		// Root asset id is read before employee id, mirroring writeToParcel; changing either side
		// alone breaks restoring.
		_rootAssetId = reader.readInt();
		_employeeId = reader.readInt();
		_workZone = (BaseWorkZoneStep.WorkZone)reader.readMibetroParcelable();
		_asset = (BaseAssetStep.Asset)reader.readMibetroParcelable();
	}

	@Override
	public void writeToParcel(ParcelWriter dst)
	{
		dst.writeInt(_rootAssetId);
		dst.writeInt(_employeeId);
		dst.writeMibetroParcelable(_workZone);
		dst.writeMibetroParcelable(_asset);
	}

	@Override
	public int getRootAssetId()
	{
		return _rootAssetId;
	}

	@Override
	public int getSelectedAssetId()
	{
		return 0;
	}

	@Override
	public LS getSelectedAssetName()
	{
		// Throws on every call, as this holder never tracks a selected asset name.
		throw new IllegalStateException("Should be used only for select parent asset wizard");
	}

	@Override
	public BaseAssetStep.Asset getAsset()
	{
		return _asset;
	}

	public void setAsset(BaseAssetStep.Asset asset)
	{
		_asset = asset;
	}

	@Override
	public int getEmployeeId()
	{
		return _employeeId;
	}

	public void setWorkZone(BaseWorkZoneStep.WorkZone workZone)
	{
		_workZone = workZone;
		// Root asset id is derived from the zone on every call; a null workZone throws.
		_rootAssetId = workZone.getAssetId();
	}

	@Override
	public int getAssetIdForPath()
	{
		return 0;
	}

	@Override
	public StorageId getWoStorageId()
	{
		return null;
	}
}
