/*
 * Renders an integer duration in a known duration format through the application formatter.
 */
package com.mibetro.common.localization;

import android.content.Context;

import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.locale.KnownDurationFormat;

class LSDuration extends LS {
	private static final long serialVersionUID = 3506841503585847195L;
	/**
	 * Boxed so that null can mean no duration, which renders as no text and counts as empty.
	 * LS.fromDuration passes a primitive int, so its instances are never null.
	 */
	private final Integer _value;
	private final KnownDurationFormat _format;

	public LSDuration(Integer value, KnownDurationFormat format) {
		_value = value;
		_format = format;
	}

	@Override
	public String toString(Context ctx) {
		if (_value == null) {
			return "";
		} else {
			return ((MibetroContext) ctx.getApplicationContext()).getFormatter().formatDuration(_format, _value.intValue());
		}
	}

	@Override
	public String toDebugString() {
		return "('Format=" + _format + "'  value='" + _value + "')";
	}

	@Override
	public boolean isEmpty(Context ctx) {
		return _value == null;
	}

}
