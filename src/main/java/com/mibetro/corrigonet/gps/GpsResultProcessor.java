/*
 * Callbacks of a location request: a per-fix quality check, the best fix, or the failure.
 */
package com.mibetro.corrigonet.gps;

import android.location.Location;

/**
 * Receives the outcome of a location request: which fixes are good enough to stop early, the best
 * fix found, or the failure to get one.
 */
public interface GpsResultProcessor {
    boolean isGoodEnough(Location location);

    void onBestLocation(Location location);

    void onFailedToGetLocation();
}
