/*
 * Clocks out at the current local time truncated to the minute, given a GPS location, and then
 * runs the result action. For a real clock-out with labor restricted to one day, it may first show
 * an OK dialog if the shift ran past midnight. In that case the result action is chained behind
 * the dialog instead of running at once.
 */
package com.mibetro.corrigonet.ui.timecard;

import android.location.Location;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.gps.ActivityActionWithGpsLocation;
import com.mibetro.corrigonet.ui.wo.costs.WoCostsTools;

public abstract class BaseClockOutAction<ActivityT extends MibetroUiContext> extends ActivityActionWithGpsLocation<ActivityT> {
    @Override
    public final void onAction(ActivityT context, final Location location) {
        final ParcelableActivityAction<ActivityT> resulTAction = getResultAction();

        final long clockOutTime = DateTools.getTimeWithoutSeconds(CurrentTimeProvider.currentLocalTime());
        if (!isClockOut(context.getMibetroContext())) {
            onAction(context, location, clockOutTime);
            resulTAction.onAction(context);
            return;
        }
        // Captured before the subclass onAction runs, so the start time comes from the pending
        // item as it stood before the clock-out.
        final long clockedInAt = context.getMibetroContext().getTimeCardManager().getPendingItem().getLocalStartDateTime();
        onAction(context, location, clockOutTime);
        if (!context.getMibetroContext().getWorkflowSettings().isRestrictLaborToOneDay()) {
            resulTAction.onAction(context);
            return;
        } 
        // Converts milliseconds to whole minutes; for example, 09:00 to 17:30 is 30,600,000 ms,
        // which gives 510 minutes.
        int durationMinute = (int) Math.floor((clockOutTime - clockedInAt) / 60000L);

        // The next-day limit is checked first, so a shift past the following midnight gets the
        // first message rather than the second. A duration exactly equal to a limit does not
        // trigger that limit's dialog.
        if (durationMinute > WoCostsTools.getDurationTillNextDayMidnight(clockedInAt)) {
            context.showDialog(new OkDialog<ActivityT>(2131821773, resulTAction));
        } else if (durationMinute > WoCostsTools.getDurationTillMidnight(clockedInAt)) {
            context.showDialog(new OkDialog<ActivityT>(2131821772, resulTAction));
        } else {
            resulTAction.onAction(context);
        }
    }

    public abstract ParcelableActivityAction<ActivityT> getResultAction();

    public abstract boolean isClockOut(MibetroContext correigoContext);

    public abstract void onAction(ActivityT context,
                                           Location location,
                                           long clockOutTime);
}
