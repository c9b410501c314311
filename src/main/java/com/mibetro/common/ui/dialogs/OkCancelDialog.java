/*
 * Extends the OK dialog with a second, cancel button whose label and optional action are kept
 * alongside the OK ones. The style setters change both labels together. The cancel fields are
 * parcelled after everything OkDialog writes, so a restored dialog keeps its custom labels and
 * actions.
 */
package com.mibetro.common.ui.dialogs;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;

import java.util.List;

public class OkCancelDialog<ActivityT extends MibetroUiContext> extends OkDialog<ActivityT> {
	/**
	 * Null unless a constructor taking a cancel action was used; the cancel button still appears
	 * in that case but does nothing when clicked.
	 */
	private ParcelableActivityAction<? super ActivityT> _cancelActivityAction;
	private LS _cancelName;

	public OkCancelDialog(int titleId, ParcelableActivityAction<? super ActivityT> action) {
		super(titleId, action);
		_cancelName = LS.fromResId(DialogButton.CANCEL_LABEL);
	}

	public OkCancelDialog(int titleId, int messageId, ParcelableActivityAction<? super ActivityT> action) {
		super(titleId, messageId, action);
		_cancelName = LS.fromResId(DialogButton.CANCEL_LABEL);
	}
	
	public OkCancelDialog(int titleId, LS message, ParcelableActivityAction<? super ActivityT> action) {
		super(titleId, message, action);
		_cancelName = LS.fromResId(DialogButton.CANCEL_LABEL);
	}

	public OkCancelDialog(LS title, ParcelableActivityAction<? super ActivityT> action) {
		super(title, action);
		_cancelName = LS.fromResId(DialogButton.CANCEL_LABEL);
	}

	public OkCancelDialog(int titleId, LS message, ParcelableActivityAction<? super ActivityT> action,
			ParcelableActivityAction<? super ActivityT> cancelActivityAction) {
		super(titleId, message, action);
		_cancelActivityAction = cancelActivityAction;
		_cancelName = LS.fromResId(DialogButton.CANCEL_LABEL);
	}

	public OkCancelDialog(LS title, ParcelableActivityAction<? super ActivityT> action,
			ParcelableActivityAction<? super ActivityT> cancelActivityAction) {
		super(title, action);
		_cancelActivityAction = cancelActivityAction;
		_cancelName = LS.fromResId(DialogButton.CANCEL_LABEL);
	}

	/**
	 * Reads the cancel action and then its label, in the order writeToParcel appends them.
	 */
	private OkCancelDialog(ParcelReader in) {
		super(in);
		_cancelActivityAction = (ParcelableActivityAction)in.readMibetroParcelable();
		_cancelName = (LS)in.readSerializable();
	}

	@Override
	public void writeToParcel(ParcelWriter out) {
		super.writeToParcel(out);
		out.writeMibetroParcelable(_cancelActivityAction);
		out.writeSerializable(_cancelName);
	}

	public OkCancelDialog<ActivityT> setCancelName(int cancelNameResId) {
		// Zero is refused up front, before any label is built from it.
		if (cancelNameResId == 0) {
			throw new IllegalArgumentException("cancelNameResId is 0");
		}
		_cancelName = LS.fromResId(cancelNameResId);
		return this;
	}

	@Override
	public void setYesNoStyle() {
		super.setYesNoStyle();
		_cancelName = LS.fromResId(DialogButton.NO_LABEL);
	}

	@Override
	public void setProceedCancelStyle() {
		super.setProceedCancelStyle();
		_cancelName = LS.fromResId(DialogButton.CANCEL_LABEL);
	}

	@Override
	public void createDialogButtons(List<DialogButton<? super ActivityT>> buttons) {
		// The parent adds the OK button first, so the cancel button always follows it in the list.
		super.createDialogButtons(buttons);
		buttons.add(new DialogButton<ActivityT>(_cancelName, new DialogButton.OnDialogButtonClickListener<ActivityT>() {
			public void onClick(ActivityT uiContext) {
				// The field is read at click time, and a null action means the click runs nothing.
				if (_cancelActivityAction != null) {
					_cancelActivityAction.onAction(uiContext);
				}
			}
		}));
	}

}
