/*
 * Waits in the background for a location fix from a GPS result processor and returns it as the
 * task result. Subclasses decide how long to wait through getFixInterval.
 */
package com.mibetro.corrigonet.ui.wo.actions;

import android.location.Location;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.permissions.Permission;
import com.mibetro.corrigonet.gps.BaseGpsResultProcessor;

import timber.log.Timber;

public abstract class BaseGpsLocationAsyncTask<ActivityT extends MibetroUiContext> extends MibetroAsyncTask<ActivityT, Location> {
    private final BaseGpsResultProcessor _result;

    public BaseGpsLocationAsyncTask(final LS title, BaseGpsResultProcessor result) {
        super(title);
        // Progress stays hidden at start and is shown in makeBackgroundJob only if the processor
        // is still waiting, so an already finished fix returns without any progress display.
        dontShowProgressUIOnStart();
        _result = result;
    }

    @Override
    public final Location makeBackgroundJob() throws Exception {
        // Without location permission the task returns null instead of waiting, so callers must
        // handle a null Location.
        if (!Permission.LOCATION.isGranted(getAndroidContext())) {
            Timber.w("Skipped waiting for location because Location permission is not granted");
            return null;
        }
        if (!_result.isFinished()) {
            showProgressUI();
        }
        return _result.waitForLocation(getFixInterval());
    }

    /**
     * Passed unchanged to the processor's waitForLocation.
     */
    public abstract long getFixInterval();
}
