/*
 * Base for a dialog outcome. PersistentDialogLiveData.setResult assigns its number, and the
 * handled flag stops it from being delivered twice.
 */
package com.mibetro.common.ui.dialogs;

public abstract class PersistentDialogResult<DialogHandlerT extends PersistentDialogResultHandler> {
	/**
	 * Stays MIN_VALUE until setResult assigns a number.
	 */
	private int _number = Integer.MIN_VALUE;
	private boolean _isHandled;

	public int getNumber() {
		return _number;
	}

	public void setNumber(int dialogNumber) {
		_number = dialogNumber;
	}

	public boolean isHandled() {
		return _isHandled;
	}

	public void setHandled(boolean isHandled) {
		_isHandled = isHandled;
	}

	public abstract void handleResult(DialogHandlerT dialogHandlerT);
}
