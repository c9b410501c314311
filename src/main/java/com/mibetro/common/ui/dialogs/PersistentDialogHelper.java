/*
 * Keeps one AbstractPersistentDialog alive across the handler's pause, resume and saved state, and
 * shows it as an Android Dialog. onCreate must run before showDialog, because it fetches the view
 * model whose live data receives every dialog result and subscribes the handler to that data.
 * onPause saves the dialog's view state and dismisses the Android dialog but keeps the persistent
 * dialog, so onResume shows it again. A cancel, or the persistent dialog's own dismissal, clears
 * it instead.
 */
package com.mibetro.common.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.lifecycle.ViewModelProvider;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.SerializationUtils;

import timber.log.Timber;

public class PersistentDialogHelper<DialogHandlerT extends PersistentDialogResultHandler> {
	private static final String PERSISTENT_DIALOGS_VIEW_MODEL_KEY = "persistentDialogsViewModel";
	private static final String STATE_KEY_PERSISTENT_DIALOG = "persistentDialog";

	private final DialogHandlerT _dialogHandler;
	private AbstractPersistentDialog<DialogHandlerT> _persistentDialog;
	private PersistentDialogsViewModel<DialogHandlerT> _viewModel;
	/**
	 * Set from the handler's lifecycle, and volatile so that every read sees the latest write.
	 */
	private volatile boolean _isActivityResumed;
	private Dialog _dialog;
	private final String TAG;

	public PersistentDialogHelper(DialogHandlerT dialogHandler) {
		_dialogHandler = dialogHandler;
		TAG = dialogHandler.getClass().getSimpleName() + " DialogHelper";
	}

	public void setActivityResumed(boolean activityResumed) {
		_isActivityResumed = activityResumed;
	}

	/**
	 * getParcelableState is called before storing, so any exception it raises is caught here. In
	 * that case null is stored and no dialog is restored later.
	 */
	public void onSaveData(BundleWriter bundleWriter) {
		try {
			SerializationUtils.getParcelableState(_persistentDialog);
			bundleWriter.putMibetroParcelable(STATE_KEY_PERSISTENT_DIALOG, _persistentDialog);
		} catch (Exception e) {
			Timber.w("Failed to persist dialog " + _persistentDialog + ".\n:" + e);
			bundleWriter.putMibetroParcelable(STATE_KEY_PERSISTENT_DIALOG, null);
		}
	}

	public void onRestoreData(BundleReader bundleReader) {
		_persistentDialog = (AbstractPersistentDialog<DialogHandlerT>) bundleReader.getMibetroParcelable(STATE_KEY_PERSISTENT_DIALOG);
	}

	/**
	 * The same key on the handler's ViewModelStore returns the same view model after recreation,
	 * so results queued earlier still reach the new handler.
	 */
	public void onCreate() {
		_viewModel = new ViewModelProvider(_dialogHandler).get(
				PERSISTENT_DIALOGS_VIEW_MODEL_KEY,
				PersistentDialogsViewModel.class);
		_viewModel.getPersistentDialogResults().observe(_dialogHandler, new PersistentDialogResultCallback<DialogHandlerT>() {
			@Override
			public void onResult(PersistentDialogResult<DialogHandlerT> result) {
				result.handleResult(_dialogHandler);
			}
		});
	}

	public void onResume() {
		if (_persistentDialog != null) {
			// A ServerAlertDialog whose alert no longer exists is not shown, but _persistentDialog
			// stays set.
			if (_persistentDialog instanceof ServerAlertDialog &&
					!((ServerAlertDialog) _persistentDialog).alertExists(_dialogHandler.getMibetroContext())) {
				Timber.d("Skip restoring dialog for deleted alert '"
						+ _dialogHandler.getString(_persistentDialog.getTitle()) + "'");
			} else {
				showDialog(_persistentDialog);
			}
		}
	}

	public void onPause() {
		if (_dialog != null) {
			if (_persistentDialog != null) {
				// Saves the widget state before dismissing, so the dialog that onResume recreates
				// can restore it.
				_persistentDialog.setDialogState(_dialog.onSaveInstanceState());
			}
			_dialog.dismiss();
		}
	}

	private void showAlertDialog(final Dialog dialog) {
		// Dialogs are shown only while resumed. Otherwise this Android dialog is dropped, while
		// _persistentDialog stays set for onResume.
		if (_isActivityResumed) {
			_dialog = dialog;
			_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// The identity check stops callbacks from an older Android dialog from
					// clearing the current one.
					if (dialog == _dialog) {
						_dialog = null;
						_persistentDialog = null;
					} else {
						Timber.i("Don't cancel different alert dialog");
					}
				}
			});
			_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (dialog == _dialog) {
						// A plain dismiss, including the one from onPause, clears only the view
						// reference and keeps _persistentDialog so it can be shown again.
						_persistentDialog.fillDataHolder();
						_dialog = null;
					} else {
						Timber.i("Don't dismiss different alert dialog");
					}
				}
			});
			_dialog.show();
		} else {
			Timber.w("Skip showing alert dialog in activity which is not resumed.");
		}
	}

	public void showDialog(AbstractPersistentDialog<DialogHandlerT> persistentDialog) {
		Timber.d("Showing dialog '" + LS.toDebugString(persistentDialog.getTitle()) + "'");
		_persistentDialog = persistentDialog;
		_persistentDialog.setOnDismissListener(new AbstractPersistentDialog.OnDismissListener() {
			@Override
			public void onDismiss(AbstractPersistentDialog dialog) {
				// Ignores dismissals of a persistent dialog that has since been replaced.
				if (dialog == _persistentDialog) {
					_dialog = null;
					_persistentDialog = null;
				} else {
					Timber.i("Don't close different persistent dialog");
				}
			}
		});
		showAlertDialog(_persistentDialog.createDialog(_dialogHandler, _viewModel.getPersistentDialogResults()));
	}

	public boolean hasActiveDialog() {
		return _dialog != null;
	}
}
