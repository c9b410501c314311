/*
 * Alert dialog that adds the helper's checkbox view and hands the same helper to subclasses when
 * they build buttons, so a button's action can read isChecked or call markDisabled. The helper is
 * parceled after the superclass fields.
 */
package com.mibetro.common.ui.dialogs;

import androidx.appcompat.app.AlertDialog;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;

import java.util.List;

public abstract class OptionalPersistentAlertDialog<ActivityT extends MibetroUiContext> extends PersistentAlertDialog<ActivityT> {

	private OptionalDialogHelper _dialogHelper;

	public OptionalPersistentAlertDialog(int message, OptionalDialogHelper dialogHelper) {
		super(message);
		_dialogHelper = dialogHelper;
	}

	/**
	 * The helper is read after super(reader) because writeToParcel writes it after the superclass
	 * data.
	 */
	public OptionalPersistentAlertDialog(ParcelReader reader) {
		super(reader);
		_dialogHelper = (OptionalDialogHelper) reader.readMibetroParcelable();
	}

	@Override
	public void writeToParcel(ParcelWriter writer) {
		super.writeToParcel(writer);
		writer.writeMibetroParcelable(_dialogHelper);
	}

	@Override
	public AlertDialog createDialogInstance(ActivityT context, PersistentDialogLiveData<ActivityT> dialogResults) {
		final AlertDialog dialog = super.createDialogInstance(context, dialogResults);
		// Sets the checkbox view on the created dialog, inflated with the dialog's own themed
		// context.
		dialog.setView(_dialogHelper.createCustomView(dialog.getContext()));
		return dialog;
	}

	public boolean isEnabled(BaseContext context) {
		return _dialogHelper.isEnabled(context);
	}

	/**
	 * Final, so subclasses can add buttons only through the two-argument form, which also receives
	 * the helper.
	 */
	@Override
	public final void createDialogButtons(List<DialogButton<? super ActivityT>> buttons) {
		createDialogButtons(buttons, _dialogHelper);
	}

	public abstract void createDialogButtons(List<DialogButton<? super ActivityT>> buttons, OptionalDialogHelper dialogHelper);
}
