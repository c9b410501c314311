/*
 * Receives each drained result; the helper forwards it to the handler.
 */
package com.mibetro.common.ui.dialogs;

public interface PersistentDialogResultCallback<DialogHandlerT extends PersistentDialogResultHandler> {
	void onResult(PersistentDialogResult<DialogHandlerT> result);
}
