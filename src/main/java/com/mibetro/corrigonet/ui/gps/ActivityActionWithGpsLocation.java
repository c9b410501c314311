/*
 * Base for actions that need a location. The one-argument onAction forwards the stored location,
 * which stays null until setLocation is called. shouldValidateLocation is true by default; when it
 * returns false, SyncGpsLocationHelper skips the lookup.
 */
package com.mibetro.corrigonet.ui.gps;

import android.location.Location;

import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.MibetroUiContext;

public abstract class ActivityActionWithGpsLocation<ActivityT extends MibetroUiContext> implements ActivityAction<ActivityT> {

    private Location _location;

    public void setLocation(Location location) {
        _location = location;
    }

    @Override
    public final void onAction(ActivityT activity) {
        onAction(activity, _location);
    }

    public abstract void onAction(ActivityT activity, Location location);

    public boolean shouldValidateLocation(ActivityT activity) {
        return true;
    }

}
