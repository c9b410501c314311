/*
 * Parcelable flag that records whether the user dismissed a check's warning. Check.dismiss sets it
 * and CheckList skips any check whose flag is set. Because the flag is parcelled, a dismissal
 * survives with the saved check list.
 */
package com.mibetro.corrigonet.ui.checks;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public abstract class BaseWarningData implements MibetroParcelable {

	/**
	 * False until the user dismisses the warning.
	 */
	private boolean _isWarningDismissedByUser;

	public BaseWarningData() {
	}

	public BaseWarningData(ParcelReader parcel) {
		_isWarningDismissedByUser = parcel.readBool();
	}

	@Override
	public void writeToParcel(ParcelWriter parcel) {
		parcel.writeBool(_isWarningDismissedByUser);
	}

	public final boolean isWarningDismissedByUser() {
		return _isWarningDismissedByUser;
	}

	public final void setWarningDismissedByUser(boolean value) {
		_isWarningDismissedByUser = value;
	}

}
