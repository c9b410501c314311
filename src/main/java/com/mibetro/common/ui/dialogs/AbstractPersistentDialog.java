/*
 * Base for dialogs kept as parcelable descriptions rather than live Android dialogs. It holds a
 * localized title and a saved state bundle, and writes both to a parcel so the description can be
 * restored. createDialog asks the subclass for a concrete Dialog, then sets the title and restores
 * the saved state on it. dismissPersistentDialog closes the Android dialog and then notifies the
 * registered listener.
 */
package com.mibetro.common.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

/**
 * Abstract class for persistent dialogs.
 */
public abstract class AbstractPersistentDialog<DialogHandlerT extends PersistentDialogResultHandler>
		implements MibetroParcelable {

	protected final String TAG = this.getClass().getName();
	private LS _title;
	private OnDismissListener _onDismissListener;
	private Bundle _dialogState;

	public AbstractPersistentDialog(int titleResId) {
		_title = LS.fromResId(titleResId);
	}

	public AbstractPersistentDialog(LS title) {
		_title = title;
	}

	/**
	 * Reads fields in the order writeToParcel writes them, title first and then the state bundle;
	 * subclasses read their own fields after calling this.
	 */
	public AbstractPersistentDialog(ParcelReader parcelReader) {
		_title = (LS)parcelReader.readSerializable();
		_dialogState = parcelReader.readBundle();
	}

	@Override
	public void writeToParcel(ParcelWriter out) {
		out.writeSerializable(_title);
		out.writeBundle(_dialogState);
	}

	public final LS getTitle() {
		return _title;
	}

	/**
	 * Creates the actual dialog, applies the title and restores the saved
	 * dialog state, if any.
	 */
	public Dialog createDialog(DialogHandlerT dialogEventsHandler,
			PersistentDialogLiveData<DialogHandlerT> dataHolder) {
		Dialog dialog = createDialogInstance(dialogEventsHandler, dataHolder);
		if (_title != null) {
			dialog.setTitle(dialogEventsHandler.getString(_title));
		}
		// A null bundle, as in a newly constructed description, leaves the dialog in its initial
		// state.
		if (_dialogState != null) {
			dialog.onRestoreInstanceState(_dialogState);
		}
		return dialog;
	}

	public abstract Dialog createDialogInstance(DialogHandlerT mibetroUiContext,
			PersistentDialogLiveData<DialogHandlerT> dataHolder);

	/**
	 * Hook for subclasses to fill their data holder; does nothing by default.
	 */
	public void fillDataHolder() {
	}

	/**
	 * Requires setOnDismissListener to have been called first; the Android dialog is closed before
	 * the listener hears about this description.
	 */
	public void dismissPersistentDialog(DialogInterface dialog) {
		dialog.dismiss();
		_onDismissListener.onDismiss(this);
	}

	public void setOnDismissListener(OnDismissListener onDismissListener) {
		_onDismissListener = onDismissListener;
	}

	public void setDialogState(Bundle dialogState) {
		_dialogState = dialogState;
	}

	public interface OnDismissListener {
		void onDismiss(AbstractPersistentDialog dialog);
	}
}
