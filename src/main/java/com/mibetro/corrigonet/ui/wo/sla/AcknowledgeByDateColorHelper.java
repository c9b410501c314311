/*
 * Decides whether an SLA acknowledge-by date has been missed, for use by the shared highlighting
 * logic in BaseSlaDateColorHelper. A new work order is judged against the current server time. A
 * cancelled one is never late. Any other status is judged by when it was first picked up.
 */
package com.mibetro.corrigonet.ui.wo.sla;

import com.mibetro.common.core.BaseContext;
import com.mibetro.corrigonet.wo.WorkOrder;

public class AcknowledgeByDateColorHelper extends BaseSlaDateColorHelper {
    private final long _firstPickupDateUtc;

    public AcknowledgeByDateColorHelper(BaseContext baseContext,
                                        WorkOrder.Status woStatus,
                                        long slaAckByDateUtc,
                                        long firstPickupDateUtc) {
        super(baseContext, woStatus, slaAckByDateUtc);
        _firstPickupDateUtc = firstPickupDateUtc;
    }

    /**
     * The base class only calls this with a non-zero date. A first pickup date of 0 can never
     * exceed a positive deadline, so it gives false.
     */
    @Override
    public boolean isExpiredDateImpl(WorkOrder.Status woStatus, long slaAckByDateUtc) {
        // If WO is still new then compare with current date, otherwise compare against
        // First Pickup date.
        if (woStatus == WorkOrder.Status.NEW) {
            return getContext().currentServerUtcTime() > slaAckByDateUtc;
        } else if (woStatus == WorkOrder.Status.CANCELLED) {
            return false;
        } else {
            // For example, with a deadline of 5,000 and a first pickup at 6,000, this returns true
            // even if the order was acknowledged long ago.
            return _firstPickupDateUtc > slaAckByDateUtc;
        }
    }
}
