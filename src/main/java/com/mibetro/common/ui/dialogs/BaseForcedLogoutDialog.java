/*
 * Base for dialogs that end the user's session. Its button listener logs out through the
 * MibetroContext, removes the pending logout message from the alert manager, and only then calls
 * onClickImpl, which subclasses fill with the follow-up step, such as navigation.
 */
package com.mibetro.common.ui.dialogs;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.MibetroContext;

public abstract class BaseForcedLogoutDialog extends PersistentAlertDialog<MibetroUiContext> {

	public BaseForcedLogoutDialog(int titleId, LS message) {
		super(titleId, message);
	}

	public BaseForcedLogoutDialog(int titleId) {
		super(titleId);
	}

	public BaseForcedLogoutDialog(ParcelReader in) {
		super(in);
	}

	public static abstract class ForcedLogoutButtonClickListener implements
			DialogButton.OnDialogButtonClickListener<MibetroUiContext> {

		public final void onClick(MibetroUiContext uiContext) {
			MibetroContext mibetroContext = uiContext.getMibetroContext();
			mibetroContext.logout();
			mibetroContext.getAlertManager().removeLogoutMessage();
			onClickImpl(uiContext);
		}

		public abstract void onClickImpl(MibetroUiContext uiContext);
	}
}
