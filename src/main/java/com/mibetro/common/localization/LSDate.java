/*
 * Wraps an epoch-millisecond instant with a date format and a time zone, and renders it through
 * the application formatter on request.
 */
package com.mibetro.common.localization;

import android.content.Context;

import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.locale.KnownDateFormat;

import java.util.TimeZone;

class LSDate extends LS {
	private static final long serialVersionUID = -6191329760481943085L;
	private final long _date;
	private final TimeZone _zone;
	private final KnownDateFormat _format;

	public LSDate(long date, KnownDateFormat format) {
		// The default zone is read at construction and serialized with the instance, so a later
		// change of the device zone does not affect it.
		this(date, format, TimeZone.getDefault());
	}

	public LSDate(long date, KnownDateFormat format, TimeZone tz) {
		_date = date;
		_format = format;
		_zone = tz;
	}

	@Override
	public String toString(Context ctx) {
		// The application context must be a MibetroContext, or the cast throws ClassCastException.
		return ((MibetroContext) ctx.getApplicationContext()).getFormatter().formatDate(_format, _date, _zone);
	}

	@Override
	public String toDebugString() {
		return "(`" + DateTools.formatDateTime_Debug(_date) + "`)";
	}

	@Override
	public boolean isEmpty(Context ctx) {
		// An instant of 0, the epoch itself, is treated as an unset date.
		return _date == 0L;
	}

}
