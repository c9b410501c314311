/*
 * Decides whether an SLA due-by date was missed. A completed work order is late if its last
 * completion came after the deadline. A cancelled one never is. Any other status is late once
 * server time passes the deadline.
 */
package com.mibetro.corrigonet.ui.wo.sla;

import com.mibetro.common.core.BaseContext;
import com.mibetro.corrigonet.wo.WorkOrder;

public class DueByDateColorHelper extends BaseSlaDateColorHelper {
    private final long _lastCompleteDateUtc;

    public DueByDateColorHelper(BaseContext baseContext,
                                WorkOrder.Status woStatus,
                                long slaDueByDateUtc, long lastCompleteDateUtc) {
        super(baseContext, woStatus, slaDueByDateUtc);
        _lastCompleteDateUtc = lastCompleteDateUtc;
    }

    @Override
    public boolean isExpiredDateImpl(WorkOrder.Status woStatus, long slaDueByDateUtc) {
        boolean result;
        // A zero due date counts as unset and is never expired.
        if (slaDueByDateUtc == 0) {
            return false;
        } else {
            // If WO is completed then compare against Last Complete date, otherwise compare
            // with current date.
            if (woStatus == WorkOrder.Status.COMPLETED) {
                // For example, with a due date of 1,000 and a last completion at 900, the result
                // is false, even though the current time is far past 1,000.
                result = _lastCompleteDateUtc > slaDueByDateUtc;
            } else if (woStatus != WorkOrder.Status.CANCELLED) {
                result = getContext().currentServerUtcTime() > slaDueByDateUtc;
            } else {
                result = false;
            }
            return result;
        }
    }
}
