/*
 * A parcelable alert dialog with two buttons, shown through PersistentAlertDialogActivity. The
 * first button navigates home and carries the stored details action; the second calls finishWithOk
 * on the UI context. The title, message and button labels are resource ids.
 */
package com.mibetro.corrigonet.ui.notifications;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.ParcelableDelegatedUIAction;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.common.ui.dialogs.PersistentAlertDialog;

import java.util.List;

public class UnsavedDataDialog extends PersistentAlertDialog<MibetroUiContext> {

	private final ParcelableDelegatedUIAction<MibetroUiContext> _detailsAction;

	public UnsavedDataDialog(ParcelableDelegatedUIAction<MibetroUiContext> detailsAction) {
		super(LS.fromResId(2131820848), LS.fromResId(2131820823));
		_detailsAction = detailsAction;
	}

	//region Parcelable
	public UnsavedDataDialog(ParcelReader p) {
		super(p);
		_detailsAction = p.readMibetroParcelable();
	}

	@Override
	public void writeToParcel(ParcelWriter p) {
		super.writeToParcel(p);
		p.writeMibetroParcelable(_detailsAction);
	}
	//endregion

	@Override
	public void createDialogButtons(List<DialogButton<? super MibetroUiContext>> dialogButtons) {
		// Buttons are added in display order. Because there are exactly two,
		// PersistentAlertDialogActivity lays them side by side.
		dialogButtons.add(new DialogButton<>(2131820793, new DialogButton.OnDialogButtonClickListener<MibetroUiContext>() {
			@Override
			public void onClick(MibetroUiContext uiContext) {
				uiContext.getMibetroContext().getLifeCycleActivitiesHelper()
						.navigateToHome(uiContext, _detailsAction, false);
			}
		}));
		dialogButtons.add(new DialogButton<>(2131820894, new DialogButton.OnDialogButtonClickListener<MibetroUiContext>() {
			@Override
			public void onClick(MibetroUiContext uiContext) {
				uiContext.finishWithOk();
			}
		}));
	}
}
