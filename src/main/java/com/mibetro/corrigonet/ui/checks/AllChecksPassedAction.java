/*
 * Callback that CheckList runs once every check has passed or been skipped. It is parcelled
 * together with the list but writes nothing itself, so a subclass with fields must parcel them on
 * its own.
 */
package com.mibetro.corrigonet.ui.checks;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;

public abstract class AllChecksPassedAction<ActivityT extends MibetroUiContext> implements MibetroParcelable {

	public AllChecksPassedAction() {
	}

	public AllChecksPassedAction(ParcelReader parcel) {
	}

	@Override
	public void writeToParcel(ParcelWriter parcel) {
	}

	public abstract void onAction(ActivityT context, CheckList<ActivityT> checks);

}
