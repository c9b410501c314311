/*
 * Receives the outcome of one location request and lets another thread block until it arrives. A
 * listener ends the request with onBestLocation or onFailedToGetLocation; both mark it finished,
 * stamp the finish time and wake waiters. onBestLocation also first stores the fix and runs the
 * processLocation hook when the fix is non-null.
 */
package com.mibetro.corrigonet.gps;

import android.location.Location;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.utils.tools.GpsTools;
import com.mibetro.corrigonet.MibetroContext;

import timber.log.Timber;

public class BaseGpsResultProcessor implements GpsResultProcessor {
	protected final String TAG = getClass().getSimpleName();

	private final Object _locationWait = new Object();

	private final MibetroContext _context;
	private Location _bestLocation;
	private boolean _isFinished = false;
	/**
	 * Stays Long.MIN_VALUE until the request finishes.
	 */
	private long _finishTime = Long.MIN_VALUE;

	public BaseGpsResultProcessor(final MibetroContext context) {
		_context = context;
	}

	@Override
	public boolean isGoodEnough(final Location location) {
		return GpsTools.hasAcceptableTime(location) && GpsTools.isAccurateFix(location);
	}

	@Override
	public final void onBestLocation(final Location location) {
		Timber.d("RESULT Got the location: %s", location);
		_bestLocation = location;
		if (_bestLocation != null) {
			processLocation(location);
		}
		// Runs after the fix is stored, so a thread woken in waitForLocation reads the new fix
		// under the same lock.
		finishAndNotify();
	}

	@Override
	public final void onFailedToGetLocation() {
		finishAndNotify();
	}

	private void finishAndNotify() {
		synchronized (_locationWait) {
			_isFinished = true;
			_finishTime = CurrentTimeProvider.currentLocalTime();
			_locationWait.notifyAll();
		}
	}

	public void processLocation(final Location location) {
	}

	/**
	 * Returns at once if already finished, and an interval of 0 waits until notified. On timeout
	 * or interruption it returns whatever fix is stored, possibly null.
	 */
	public Location waitForLocation(final long waitInterval) {
		synchronized (_locationWait) {
			if (!_isFinished) {
				try {
					_locationWait.wait(waitInterval);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return _bestLocation;
		}
	}

	public boolean isFinished() {
		synchronized (_locationWait) {
			return _isFinished;
		}
	}

	public Location getBestLocation() {
		return _bestLocation;
	}

	public final long getFinishTime() {
		return _finishTime;
	}

	public MibetroContext getContext() {
		return _context;
	}
}
