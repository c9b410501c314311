/*
 * Chooses how an SLA date is highlighted and renders localized text in that highlight's color.
 * Each subclass supplies isExpiredDateImpl with its own rule for a missed deadline.
 * getDateHighlight checks for expiry first, then for a deadline within the next 48 hours of server
 * time, and otherwise returns no highlight. A date of 0 is treated as unset and is never
 * highlighted.
 */
package com.mibetro.corrigonet.ui.wo.sla;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.wo.WorkOrder;

public abstract class BaseSlaDateColorHelper {
    /**
     * Each constant carries the color int that getColoredText passes to
     * StringTools.getColoredText, or null when no color applies.
     */
    public enum DateHighlight {
        NONE(null),
        EXPIRING_SOON(-688089),
        EXPIRED(-2097152);

        private Integer _color;

        DateHighlight(Integer pColor) {
            _color = pColor;
        }

        public boolean hasColor() {
            return _color != null;
        }

        /**
         * This unboxes _color, which is null for NONE. Call it only after hasColor returns true,
         * as getColoredText does.
         */
        public int getColor() {
            return _color;
        }
    }

    final private BaseContext _context;
    final private WorkOrder.Status _woStatus;
    /**
     * The SLA deadline in UTC milliseconds. The value 0 means no deadline is set.
     */
    final private long _dateUtc;

    public BaseSlaDateColorHelper(BaseContext pContext,
                                  WorkOrder.Status pWoStatus,
                                  long pDateUtc) {
        _context = pContext;
        _woStatus = pWoStatus;
        _dateUtc = pDateUtc;
    }

    public BaseContext getContext() {
        return _context;
    }

    /**
     * EXPIRED takes precedence. EXPIRING_SOON is reached only when the subclass rule reports no
     * expiry.
     */
    public DateHighlight getDateHighlight() {
        if (isExpiredDate(_woStatus, _dateUtc)) {
            return DateHighlight.EXPIRED;
        } else if (isExpiringSoon(_woStatus, _dateUtc)) {
            return DateHighlight.EXPIRING_SOON;
        } else {
            return DateHighlight.NONE;
        }
    }

    private boolean isExpiredDate(WorkOrder.Status woStatus, long dateUtc) {
        return dateUtc != 0 && isExpiredDateImpl(woStatus, dateUtc);
    }

    /**
     * For example, with server time 1,000,000 and a deadline 3,600,000 ms later (one hour ahead),
     * this is true for a non-terminal order. A deadline already passed, or more than 172,800,000
     * ms ahead, gives false.
     */
    private boolean isExpiringSoon(WorkOrder.Status woStatus, long dateUtc) {
        boolean result = false;

        if (dateUtc == 0) {
            result = false;
        } else {
            if (woStatus.isTerminal()) {
                result = false; // WO is in a terminal status - exit with false.
            } else if(_context.currentServerUtcTime() < dateUtc
                    && dateUtc < _context.currentServerUtcTime() + 48L * 3600L * 1000L) {
                // 48 hours.
                result = true;
            }
        }
        return result;
    }

    /**
     * Subclasses decide whether the deadline was missed. It is reached only through isExpiredDate,
     * so dateUtc is non-zero.
     */
    abstract public boolean isExpiredDateImpl(WorkOrder.Status woStatus, long dateUtc);

    /**
     * The highlight is recomputed on every call from the current server time.
     */
    public CharSequence getColoredText(LS text) {
        return getColoredText(text, getDateHighlight());
    }


    private CharSequence getColoredText (LS ls, DateHighlight highlight) {
        return highlight.hasColor() ? StringTools.getColoredText(_context, ls, highlight.getColor()) :
            _context.getString(ls);
    }
}
