/*
 * An alert dialog with one confirming button that runs an optional parcelable action. The button
 * label starts as the OK label and can be replaced by setOkName or by a style setter. Both the
 * action and the label are written to the parcel after the parent's fields, so a restored dialog
 * keeps them.
 */
package com.mibetro.common.ui.dialogs;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;

import java.util.List;

public class OkDialog<ActivityT extends MibetroUiContext> extends PersistentAlertDialog<ActivityT> {
	private ParcelableActivityAction<? super ActivityT> _activityAction;
	private LS _okName;

	public OkDialog(int titleId, ParcelableActivityAction<? super ActivityT> action) {
		super(titleId);
		_activityAction = action;
		_okName = LS.fromResId(DialogButton.OK_LABEL);
	}

	public OkDialog(int titleId, int messageId, ParcelableActivityAction<? super ActivityT> action) {
		super(titleId, messageId);
		_activityAction = action;
		_okName = LS.fromResId(DialogButton.OK_LABEL);
	}

	public OkDialog(LS title, ParcelableActivityAction<? super ActivityT> action) {
		super(title);
		_activityAction = action;
		_okName = LS.fromResId(DialogButton.OK_LABEL);
	}

	public OkDialog(int titleId, LS message, ParcelableActivityAction<? super ActivityT> action) {
		super(titleId, message);
		_activityAction = action;
		_okName = LS.fromResId(DialogButton.OK_LABEL);
	}

	public OkDialog(LS title, LS message, ParcelableActivityAction<? super ActivityT> action) {
		super(title, message);
		_activityAction = action;
		_okName = LS.fromResId(DialogButton.OK_LABEL);
	}

	/**
	 * Reads the action before the label, matching writeToParcel; subclasses read their own fields
	 * after this.
	 */
	public OkDialog(ParcelReader in) {
		super(in);
		_activityAction = (ParcelableActivityAction)in.readMibetroParcelable();
		_okName = (LS)in.readSerializable();
	}

	@Override
	public void writeToParcel(ParcelWriter out) {
		super.writeToParcel(out);
		out.writeMibetroParcelable(_activityAction);
		out.writeSerializable(_okName);
	}

	public OkDialog<ActivityT> setOkName(int okNameResId) {
		// A zero id is rejected at once, so a missing label fails when it is set rather than when
		// the button is built.
		if (okNameResId == 0) {
			throw new IllegalArgumentException("okNameResId is 0");
		}
		_okName = LS.fromResId(okNameResId);
		return this;
	}

	public OkDialog<ActivityT> setOkName(LS okName) {
		// A null label is refused for the same reason.
		if (okName == null) {
			throw new IllegalArgumentException("okNameResId is null");
		}
		_okName = okName;
		return this;
	}

	/**
	 * Only the confirming label changes here; OkCancelDialog overrides both style setters so that
	 * its cancel label changes too.
	 */
	public void setYesNoStyle() {
		_okName = LS.fromResId(DialogButton.YES_LABEL);
	}

	public void setProceedCancelStyle() {
		_okName = LS.fromResId(DialogButton.PROCEED_LABEL);
	}

	@Override
	public void createDialogButtons(List<DialogButton<? super ActivityT>> buttons) {
		buttons.add(new DialogButton<ActivityT>(_okName, new DialogButton.OnDialogButtonClickListener<ActivityT>() {
			public void onClick(ActivityT uiContext) {
				// The constructors accept a null action; the button is still added, and a click
				// then runs nothing.
				if (_activityAction != null) {
					_activityAction.onAction(uiContext);
				}
			}
		}));
	}
}
