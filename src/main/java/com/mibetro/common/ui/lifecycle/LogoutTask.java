/*
 * Logs out in the background and then navigates to the stack root. If the logout fails offline, a
 * dialog offers a forced logout through UnsafeLogoutTask, which calls logout() instead of
 * logoutFromUI(). Server failures get the default error handling, and any other error still
 * navigates.
 */
package com.mibetro.common.ui.lifecycle;

import com.mibetro.R;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.common.ui.dialogs.PersistentAlertDialog;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.queue.ServerFailureException;

import java.util.List;

import timber.log.Timber;

public class LogoutTask extends SimpleAsyncTask {

	/**
	 * Default public constructor. Can include UI action on handleResult() or
	 * handleException() methods
	 */
	public LogoutTask() {
		super(R.string.mibetro_logout_progress);
	}

	@Override
	public void makeBackgroundJobImpl() throws Exception {
		getContext().logoutFromUI();
	}

	@Override
	public void handleResult(MibetroUiContext uiContext) {
		navigateToLogin(uiContext);
	}

	@Override
	public void handleException(Exception e, MibetroUiContext uiContext) {
		Timber.e(e, "Logout Exception happened");
		if (e instanceof OfflineException) {
			OfflineException offlineEx = (OfflineException) e;
			// Shows a persistent dialog whose message is built by the exception from the default
			// offline text, instead of navigating away.
			uiContext.showDialog(new LogoutOfflineDialog(getContext(), offlineEx));
		} else if (e instanceof ServerFailureException) {
			super.handleException(e, uiContext);
		} else {
			// Any other failure is logged and then treated like a completed logout.
			navigateToLogin(uiContext);
		}
	}

	public static class LogoutOfflineDialog extends PersistentAlertDialog<MibetroUiContext> {

		public LogoutOfflineDialog(ParcelReader reader) {
			super(reader);
		}

		public LogoutOfflineDialog(MibetroContext context, OfflineException logoutException) {
			super(
					R.string.mibetro_logout_offline_dialog_title,
					getMessage(logoutException));
		}

		private static LS getMessage(OfflineException logoutException) {
			return logoutException.getGuiMessage(LS.fromResId(R.string.mibetro_logout_offline_dialog_message));
		}

		@Override
		public void createDialogButtons(List<DialogButton<? super MibetroUiContext>> buttons) {
			buttons.add(new DialogButton<>(
					R.string.mibetro_logout_offline_dialog_force,
					new DialogButton.OnDialogButtonClickListener<MibetroUiContext>() {
						@Override
						public void onClick(MibetroUiContext context) {
							// The force button starts the unsafe task; the second button only
							// dismisses the dialog.
							context.executeTask(new UnsafeLogoutTask());
						}
					}
			));
			buttons.add(DialogButton.DISMISS_CANCEL);
		}

	}

	public static class UnsafeLogoutTask extends SimpleAsyncTask {

		public UnsafeLogoutTask() {
			super(R.string.mibetro_logout_progress);
		}

		@Override
		public void makeBackgroundJobImpl() throws Exception {
			getContext().logout();
		}

		@Override
		public void handleResult(MibetroUiContext uiContext) {
			navigateToLogin(uiContext);
		}

		/**
		 * Navigates whatever the failure, so a forced logout always leaves the current screen.
		 */
		@Override
		public void handleException(Exception e, MibetroUiContext uiContext) {
			Timber.e(e, "Unsafe logout Exception happened");
			navigateToLogin(uiContext);
		}

	}

	/**
	 * Passes toHome = true, so the target is the configured home class, not the login class.
	 * clearTask = false keeps the current task.
	 */
	private static void navigateToLogin(MibetroUiContext uiContext) {
		uiContext.getMibetroContext().getLifeCycleActivitiesHelper().navigateToStackRoot(uiContext, true, false);
	}

}
