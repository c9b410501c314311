/*
 * Holds the result queue in a ViewModel, which survives configuration-change recreation of the
 * handler, so pending results are kept.
 */
package com.mibetro.common.ui.dialogs;

import androidx.lifecycle.ViewModel;

public class PersistentDialogsViewModel<DialogHandlerT extends PersistentDialogResultHandler> extends ViewModel {
	private final PersistentDialogLiveData<DialogHandlerT> _dialogResults = new PersistentDialogLiveData<>();

	public PersistentDialogLiveData<DialogHandlerT> getPersistentDialogResults() {
		return _dialogResults;
	}
}
