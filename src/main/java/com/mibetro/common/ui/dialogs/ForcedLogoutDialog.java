/*
 * A forced logout dialog that shows a login failure's message; its OK button logs out and then
 * navigates to login. getInstance is the public way to create one. When the failure requires user
 * agreements, it returns a UserAgreementsForcedLogoutDialog built from the last stored credentials
 * and the required agreements instead.
 */
package com.mibetro.common.ui.dialogs;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.jcservice.LoginFailureException;
import com.mibetro.corrigonet.ui.login.UserAgreementsForcedLogoutDialog;

import java.util.List;

public class ForcedLogoutDialog extends BaseForcedLogoutDialog {

	private ForcedLogoutDialog(LoginFailureException loginException) {
		super(2131820831, loginException.getGuiMessage());
	}

	public static PersistentAlertDialog<MibetroUiContext> getInstance(MibetroContext mibetroContext,
			LoginFailureException loginException) {
		if(loginException.isUserAgreementsRequired()) {
			return new UserAgreementsForcedLogoutDialog(mibetroContext.tryRestoreLastCredentialsFromPrefs(),
					loginException.getUserAgreements());
		} else {
			return new ForcedLogoutDialog(loginException);
		}
	}

	private ForcedLogoutDialog(ParcelReader in) {
		super(in);
	}

	@Override
	public void createDialogButtons(List<DialogButton<? super MibetroUiContext>> buttons) {
		// By the time onClickImpl runs, the base listener has already logged out and removed the
		// logout message, so navigation starts from a signed-out state.
		buttons.add(new DialogButton<MibetroUiContext>(DialogButton.OK_LABEL, new ForcedLogoutButtonClickListener() {
			public void onClickImpl(MibetroUiContext uiContext) {
				uiContext.getMibetroContext().getLifeCycleActivitiesHelper().navigateToLogin(uiContext);
			}
		}));
	}
}
