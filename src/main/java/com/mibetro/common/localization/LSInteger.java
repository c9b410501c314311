/*
 * Renders a whole number with the application formatter's integer formatting.
 */
package com.mibetro.common.localization;

import android.content.Context;

import com.mibetro.corrigonet.MibetroContext;

class LSInteger extends LS {
	private static final long serialVersionUID = -623737260471687459L;
	private final long _value;

	public LSInteger(long value) {
		_value = value;
	}

	@Override
	public String toString(Context ctx) {
		return ((MibetroContext) ctx.getApplicationContext()).getFormatter().formatInteger(_value);
	}

	@Override
	public String toDebugString() {
		return "(`" + String.valueOf(_value) + "`)";
	}

	@Override
	public boolean isEmpty(Context ctx) {
		// Never empty, so a value of 0 is still shown.
		return false;
	}

}
