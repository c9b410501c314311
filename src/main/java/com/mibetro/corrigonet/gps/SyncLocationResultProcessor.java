/*
 * Result processor that can also tell whether its finished result is too old.
 */
package com.mibetro.corrigonet.gps;

import android.location.Location;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.utils.tools.GpsTools;
import com.mibetro.corrigonet.MibetroContext;

public class SyncLocationResultProcessor extends BaseGpsResultProcessor {
	public SyncLocationResultProcessor(final MibetroContext context) {
		super(context);
	}

	@Override
	public boolean isGoodEnough(final Location location) {
		return super.isGoodEnough(location);
	}

	/**
	 * Never outdated while pending; a fix is outdated once its time is unacceptable, and no fix
	 * once 10 s have passed since finishing.
	 */
	public boolean isOutdated() {
		if (!isFinished()) {
			return false;
		}
		if (getBestLocation() != null) {
			return !GpsTools.hasAcceptableTime(getBestLocation());
		}
		return Math.abs(CurrentTimeProvider.currentLocalTime() - getFinishTime()) > GpsLocation.NULL_LOCATION_LIFETIME;
	}
}
