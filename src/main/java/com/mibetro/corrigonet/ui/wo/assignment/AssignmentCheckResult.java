/*
 * Bundles the outcome of checks run before an assignment: four boolean flags, optional vacation
 * info for the assignee and a flag for a changed vendor Nte. All six fields are final and set
 * once, either from the public constructor or from a parcel. An instance therefore never changes
 * after it is created. writeToParcel and the private parcel constructor must list the fields in
 * the same order.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class AssignmentCheckResult implements MibetroParcelable {
	private final boolean _isNotWarrantor;
	private final boolean _isCoiCompliant;
	/**
	 * Kept apart from _isCoiCompliant; nothing in this class ties the two flags together.
	 */
	private final boolean _isCoiCompliantExpiringSoon;
	private final boolean _isTooManyPendingWos;
	/**
	 * Nothing in this class requires a value here.
	 */
	private final AssigneeVacationInfo _assigneeVacationInfo;
	private final boolean _isVendorNteChanged;

	public AssignmentCheckResult(boolean isNotWarrantor, boolean isCoiCompliant, boolean isCoiCompliantExpiringSoon, boolean isTooManyPendingWos,
								 AssigneeVacationInfo assigneeVacationInfo, boolean isVendorNteChanged) {
		_isNotWarrantor = isNotWarrantor;
		_isCoiCompliant = isCoiCompliant;
		_isCoiCompliantExpiringSoon = isCoiCompliantExpiringSoon;
		_isTooManyPendingWos = isTooManyPendingWos;
		_assigneeVacationInfo = assigneeVacationInfo;
		_isVendorNteChanged = isVendorNteChanged;
	}

	/**
	 * Reads in the exact order of writeToParcel, with the vacation info between the fourth and
	 * fifth booleans; reordering either side shifts every later value.
	 */
	private AssignmentCheckResult(ParcelReader parcelReader) {
		_isNotWarrantor = parcelReader.readBool();
		_isCoiCompliant = parcelReader.readBool();
		_isCoiCompliantExpiringSoon = parcelReader.readBool();
		_isTooManyPendingWos = parcelReader.readBool();
		_assigneeVacationInfo = parcelReader.readMibetroParcelable();
		_isVendorNteChanged = parcelReader.readBool();
	}

	@Override
	public void writeToParcel(ParcelWriter parcelWriter) {
		parcelWriter.writeBool(_isNotWarrantor);
		parcelWriter.writeBool(_isCoiCompliant);
		parcelWriter.writeBool(_isCoiCompliantExpiringSoon);
		parcelWriter.writeBool(_isTooManyPendingWos);
		parcelWriter.writeMibetroParcelable(_assigneeVacationInfo);
		parcelWriter.writeBool(_isVendorNteChanged);
	}

	public boolean isNotWarrantor() {
		return _isNotWarrantor;
	}

	public boolean isCoiCompliant() {
		return _isCoiCompliant;
	}

	public boolean isCoiCompliantExpiringSoon() {
		return _isCoiCompliantExpiringSoon;
	}

	public boolean isTooManyPendingWos() {
		return _isTooManyPendingWos;
	}

	public AssigneeVacationInfo getAssigneeVacationInfo() {
		return _assigneeVacationInfo;
	}

	public boolean isVendorNteChanged() {
		return _isVendorNteChanged;
	}
}
