/*
 * Localized text for a span between two epoch-millisecond instants. It is rendered through the
 * application context's formatter as a date interval when a date format is set, otherwise as a
 * time interval. The time zone is fixed at construction from the default zone, so later zone
 * changes do not alter the output.
 */
package com.mibetro.common.localization;

import android.content.Context;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.locale.KnownDateFormat;

import java.util.TimeZone;

class LSTimeInterval extends LS {
    private static final long serialVersionUID = 6085042861157345136L;
    private final long _start;
    private final long _end;
    private final KnownDateFormat _dateFormat;
    private final KnownDateFormat _timeFormat;
    private final TimeZone _zone;

    public LSTimeInterval(long start, long end, KnownDateFormat dateFormat,
                          KnownDateFormat timeFormat) {
        _start = start;
        _end = end;
        _dateFormat = dateFormat;
        _timeFormat = timeFormat;
        _zone = TimeZone.getDefault();
    }

    @Override
    public String toString(Context context) {
        final BaseContext mibetroContext
                = (MibetroContext) context.getApplicationContext();

        // The date format takes precedence, and with both formats null rendering throws instead of
        // returning text.
        if (_dateFormat != null) {
            return mibetroContext.getFormatter().formatDateInterval(_dateFormat, _start, _end, _zone);
        }
        if (_timeFormat != null) {
            return mibetroContext.getFormatter().formatTimeInterval(_timeFormat, _start, _end, _zone);
        }
        throw new IllegalArgumentException("Either date format or time format must be not null");
    }

    @Override
    public String toDebugString() {
        return "(`" + (DateTools.formatDateTime_Debug(_start)) + "`)";
    }

    @Override
    public boolean isEmpty(Context context) {
        // A start of zero counts as empty whatever the end value is.
        return _start == 0;
    }
}
