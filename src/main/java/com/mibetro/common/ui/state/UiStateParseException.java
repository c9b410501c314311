/*
 * Checked exception for a UI state that could not be parsed; the Throwable constructor reuses the
 * cause's message.
 */
package com.mibetro.common.ui.state;

public class UiStateParseException extends Exception {
	public UiStateParseException(String msg) {
		super(msg);
	}

	public UiStateParseException(Throwable throwable) {
		super(throwable.getMessage(), throwable);
	}

	public UiStateParseException(String msg, Throwable throwable) {
		super(msg, throwable);
	}
}
