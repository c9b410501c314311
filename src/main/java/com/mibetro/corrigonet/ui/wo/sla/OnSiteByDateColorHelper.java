/*
 * Decides whether an SLA on-site-by date was missed. A work order that is still NEW or OPEN is
 * judged against current server time. A cancelled one is never late. Any other status is judged by
 * its first start date.
 */
package com.mibetro.corrigonet.ui.wo.sla;

import com.mibetro.common.core.BaseContext;
import com.mibetro.corrigonet.wo.WorkOrder;

public class OnSiteByDateColorHelper extends BaseSlaDateColorHelper {
    private final long _firstStartDateUtc;

    public OnSiteByDateColorHelper(BaseContext pContext, WorkOrder.Status pWoStatus, long pDateUtc,
                                   long firstStartDateUtc) {
        super(pContext, pWoStatus, pDateUtc);
        _firstStartDateUtc = firstStartDateUtc;
    }

    @Override
    public boolean isExpiredDateImpl(WorkOrder.Status woStatus, long slaOnSiteByDateUtc) {
        boolean result;
        // A zero deadline counts as unset.
        if (slaOnSiteByDateUtc == 0) {
            return false;
        } else {
            // If WO is still new or open then compare with current date, otherwise compare against
            // First Start date.
            if (woStatus == WorkOrder.Status.NEW || woStatus == WorkOrder.Status.OPEN) {
                result = getContext().currentServerUtcTime() > slaOnSiteByDateUtc;
            } else if (woStatus != WorkOrder.Status.CANCELLED){
                // For example, with a deadline of 2,000 and a first start at 2,500, this returns
                // true. A first start of 0 gives false.
                result = _firstStartDateUtc > slaOnSiteByDateUtc;
            } else {
                result = false;
            }
            return result;
        }
    }
}
