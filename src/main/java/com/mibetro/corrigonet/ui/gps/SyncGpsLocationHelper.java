/*
 * Keeps one location processor per helper and runs location-dependent actions against it.
 * startGettingLocation reuses the processor until it becomes outdated. doActionWithLocation
 * restarts the processor when needed, then passes it and the action to a GetLocationAsyncTask that
 * the activity executes.
 */
package com.mibetro.corrigonet.ui.gps;

import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.gps.GpsLocation;
import com.mibetro.corrigonet.gps.SyncLocationResultProcessor;
import com.mibetro.corrigonet.ui.wo.actions.GetLocationAsyncTask;

import timber.log.Timber;

public class SyncGpsLocationHelper {

    /**
     * Passed unchanged to GpsLocation.getLocation as the interval argument of each new request.
     */
    public static final int FIX_INTERVAL = 30000;

    private static String TAG = SyncGpsLocationHelper.class.getCanonicalName();

    private SyncLocationResultProcessor _locationResult;
    private final MibetroContext _context;

    public SyncGpsLocationHelper(MibetroContext context) {
        _context = context;
    }

    public void startGettingLocation() {
        // A processor that is still current is kept, so repeated calls start no second request.
        if (_locationResult == null || _locationResult.isOutdated()) {
            _locationResult = new SyncLocationResultProcessor(_context);
            GpsLocation.getLocation(_context.getAndroidContext(), _locationResult, FIX_INTERVAL);
        }
    }

    public <ActivityT extends MibetroUiContext> void doActionWithLocation(ActivityT activity,
                                                                          ActivityActionWithGpsLocation<ActivityT> gpsAction) {
        if (!gpsAction.shouldValidateLocation(activity)) {
            // No location is requested when validation is off; the action runs at once with null.
            gpsAction.onAction(activity, null);
            return;
        }

        if (_locationResult == null || _locationResult.isOutdated()) {
            Timber.i("Location getter is null or outdated at doActionWithGpsCheck %s", _locationResult == null ? "null" : _locationResult);
            startGettingLocation();
        }

        // The branch above guarantees that the processor handed to the task is non-null.
        GetLocationAsyncTask<ActivityT> getLocationAsyncTask = new GetLocationAsyncTask<ActivityT>(_locationResult, gpsAction);
        activity.executeTask(getLocationAsyncTask);
    }

}
