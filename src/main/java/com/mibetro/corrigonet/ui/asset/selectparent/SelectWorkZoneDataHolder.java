/*
 * State of the work-zone-picking wizard: the asset to be moved, the employee id and the chosen
 * work zone, which starts null and is set through setWorkZone. Its values are later copied into a
 * SelectParentAssetDataHolder. Parcel order is initial asset, employee id, work zone.
 */
package com.mibetro.corrigonet.ui.asset.selectparent;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.newwo.steps.BaseWorkZoneStep.WorkZone;
import com.mibetro.corrigonet.newwo.steps.BaseWorkZoneStep.WorkZoneStepDataHolder;
import com.mibetro.corrigonet.ui.wo.AssetDetails;

public class SelectWorkZoneDataHolder implements MibetroParcelable, WorkZoneStepDataHolder {
	private final AssetDetails _initialAsset;
	private final int _employeeId;
	/**
	 * Only mutable field; null until a zone is chosen or passed in.
	 */
	private WorkZone _workZone;

	public SelectWorkZoneDataHolder(AssetDetails initialAsset, int employeeId) {
		this(initialAsset, employeeId, null);
	}

	public SelectWorkZoneDataHolder(AssetDetails initialAsset, int employeeId, WorkZone workZone) {
		_initialAsset = initialAsset;
		_employeeId = employeeId;
		_workZone = workZone;
	}

	/**
	 * Read order mirrors writeToParcel.
	 */
	private SelectWorkZoneDataHolder(ParcelReader reader) {
		_initialAsset = reader.readMibetroParcelable();
		_employeeId = reader.readInt();
		_workZone = reader.readMibetroParcelable();
	}

	@Override
	public void writeToParcel(ParcelWriter writer) {
		writer.writeMibetroParcelable(_initialAsset);
		writer.writeInt(_employeeId);
		writer.writeMibetroParcelable(_workZone);
	}

	@Override
	public int getEmployeeId() {
		return _employeeId;
	}

	public AssetDetails getInitialAsset() {
		return _initialAsset;
	}

	public WorkZone getWorkZone() {
		return _workZone;
	}

	public void setWorkZone(WorkZone workZone) {
		_workZone = workZone;
	}
}
