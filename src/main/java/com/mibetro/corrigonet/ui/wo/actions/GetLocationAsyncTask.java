/*
 * Runs a GPS location lookup with a 30-second fix interval and hands the resulting Location,
 * together with the running UI context, to the wrapped ActivityActionWithGpsLocation.
 */
package com.mibetro.corrigonet.ui.wo.actions;

import android.location.Location;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.gps.BaseGpsResultProcessor;
import com.mibetro.corrigonet.ui.gps.ActivityActionWithGpsLocation;

public class GetLocationAsyncTask<ActivityT extends MibetroUiContext>
        extends BaseGpsLocationAsyncTask<ActivityT> {
    private final ActivityActionWithGpsLocation<ActivityT> _action;
    /**
     * 30 * 1000 gives 30000, the value getFixInterval reports to the base GPS task.
     */
    private static final int FIX_INTERVAL = 30 * 1000;

    public GetLocationAsyncTask( BaseGpsResultProcessor resultProcessor, ActivityActionWithGpsLocation<ActivityT> action ) {
        super(LS.fromResId(2131821416),resultProcessor);
        _action = action;
    }

    @Override
    public void handleResult( Location result, ActivityT taskExecutor ) {
        // The action gets both the executor the task ran on and the fix, so it can act on the
        // current screen.
        _action.onAction(taskExecutor,result);

    }

    @Override
    public long getFixInterval()
    {
        return FIX_INTERVAL;
    }

}
