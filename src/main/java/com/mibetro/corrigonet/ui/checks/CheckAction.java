/*
 * Labelled button for the check dialogs. The name becomes the button text, and onAction forwards
 * to a wrapped parcelable activity action, doing nothing when that action is null. The name is
 * parcelled first, then the action.
 */
package com.mibetro.corrigonet.ui.checks;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;

public class CheckAction<ActivityT extends MibetroUiContext> implements MibetroParcelable {

	private final LS _actionName;
	private final ParcelableActivityAction<ActivityT> _action;

	public CheckAction(LS actionName, ParcelableActivityAction<ActivityT> action) {
		_actionName = actionName;
		_action = action;
	}

	public CheckAction(ParcelReader parcel) {
		_actionName = (LS) parcel.readSerializable();
		_action = (ParcelableActivityAction<ActivityT>) parcel.readMibetroParcelable();
	}

	@Override
	public void writeToParcel(ParcelWriter parcel) {
		parcel.writeSerializable(_actionName);
		parcel.writeMibetroParcelable(_action);
	}

	public LS getActionName() {
		return _actionName;
	}

	public void onAction(ActivityT context) {
		if (_action != null) {
			_action.onAction(context);
		}
	}

	/**
	 * WarningCheckDialog reads this flag: an override returning true stops the later checks from
	 * running after this action. The base class never interrupts.
	 */
	public boolean interruptChecks() {
		return false;
	}
}
