/*
 * Renders a BigDecimal in one of the known number formats through the application formatter.
 */
package com.mibetro.common.localization;

import android.content.Context;

import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.locale.KnownNumberFormat;

import java.math.BigDecimal;

class LSDecimal extends LS {
	private static final long serialVersionUID = 5798639659671956948L;
	private final KnownNumberFormat _format;
	private final BigDecimal _value;

	public LSDecimal(BigDecimal value, KnownNumberFormat format) {
		_format = format;
		_value = value;
	}

	@Override
	public String toDebugString() {
		return "('Format=" + _format + "'  value='" + _value + "')";
	}

	@Override
	public String toString(Context ctx) {
		// A null value arises only from calling this constructor directly, since the LS factories
		// turn null into N_A. It renders as no text and counts as empty.
		if (_value == null) {
			return "";
		} else {
			// The application context must be a MibetroContext, or the cast throws
			// ClassCastException.
			return ((MibetroContext) ctx.getApplicationContext()).getFormatter().formatDecimal(_format, _value);
		}
	}

	@Override
	public boolean isEmpty(Context ctx) {
		return _value == null;
	}

}
