/*
 * Holds a date value that DateTools accepts as having no time part, and renders it through the
 * application formatter with no time zone involved.
 */
package com.mibetro.common.localization;

import android.content.Context;

import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.locale.KnownDateFormat;

class LSDateWithoutTime extends LS {
	private static final long serialVersionUID = 8569167218575023120L;
	private final long _dateWithoutTime;
	private final KnownDateFormat _format;

	public LSDateWithoutTime(long dateWithoutTime, KnownDateFormat format) {
		// Validation happens at construction, not at rendering time.
		DateTools.assertValueIsDateWithoutTime(dateWithoutTime);
		_dateWithoutTime = dateWithoutTime;
		_format = format;
	}

	@Override
	public String toString(Context ctx) {
		return ((MibetroContext) ctx.getApplicationContext()).getFormatter().formatDateWithoutTime(_format, _dateWithoutTime);
	}

	@Override
	public String toDebugString() {
		return "(`" + DateTools.formatDateWithoutTime_Debug(_dateWithoutTime) + "`)";
	}

	@Override
	public boolean isEmpty(Context ctx) {
		// A value of 0 counts as empty, as in LSDate.
		return _dateWithoutTime == 0L;
	}

}
