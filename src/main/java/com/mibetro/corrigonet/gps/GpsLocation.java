/*
 * Obtains one location fix per request from either the fused provider or the platform GPS and
 * network providers, and hands it to a GpsResultProcessor. getLocation picks the listener, seeds
 * it with the shared cached fix and starts observing unless that seed already finished it. While
 * observing, each listener sits in a shared set, holds one count of a shared partial wake lock and
 * is ended by a main-looper message after the wait interval. Fixes are re-stamped with the current
 * time and compared against the listener's best and the shared cache. The first finish reports
 * once, stops updates and releases the count.
 */
package com.mibetro.corrigonet.gps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import androidx.core.content.ContextCompat;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.Tools;
import com.mibetro.common.ui.permissions.Permission;
import com.mibetro.common.utils.tools.GpsTools;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/**
 * Utility class for locating user under foot using GPS
 */
public class GpsLocation {

	public static final int DEFAULT_WAIT_INTERVAL = 30000;
	public static final int LOCATION_LIFETIME = 150000;
	/**
	 * SyncLocationResultProcessor treats a finished request with no fix as outdated once this many
	 * milliseconds have passed since it finished.
	 */
	public static final int NULL_LOCATION_LIFETIME = 10000;

	private static final String TAG = "GpsLocation";
	/**
	 * Guards the updates in processLocation to each listener's best fix and to the shared
	 * cachedLocation.
	 */
	private static final Object lockLocationCheck = new Object();
    /**
     * Listeners between startObserving and finish; also the monitor guarding creation of the wake
     * lock and every acquire and release.
     */
    private static final Set<AbstractGpsListener> _activeListeners = new HashSet<>();
    private static final String POWER_LOCK_NAME = GpsLocation.class.getName();

	/**
	 * Best fix seen by any listener, kept across requests and used to seed a new one.
	 */
	private static Location cachedLocation = null;

    private static PowerManager.WakeLock _powerLock = null;

	//////////////////////////////////////////////////////////////////////////////////////

	public static boolean isGpsProviderEnabled(final Context context) {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return isProviderEnabled(locationManager, LocationManager.GPS_PROVIDER);
	}

	public static boolean isNetworkProviderEnabled(final Context context) {
		final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return isProviderEnabled(locationManager, LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Any exception, for example when access to the provider is refused, is logged and reported as
	 * a disabled provider.
	 */
	private static boolean isProviderEnabled(final LocationManager locationManager, final String gpsProvider) {
		try {
			return locationManager.isProviderEnabled(gpsProvider);
		} catch (Exception ex) { // access to the provider may be blocked
			Timber.e("%s is not Permitted", gpsProvider);
			return false;
		}
	}

	/**
	 * One wake lock serves the whole process; with reference counting each acquire in
	 * startObserving needs exactly one release, which finish ensures by releasing only when it
	 * removes the listener from the set.
	 */
	private static PowerManager.WakeLock getPowerLock(final Context context) {
		synchronized (_activeListeners) {
			if (_powerLock == null) {
				final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				_powerLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, POWER_LOCK_NAME);
				_powerLock.setReferenceCounted(true);
			}
			return _powerLock;
		}
	}

	/**
	 * @return true if Google Play Services are available
	 */
	public static boolean isGooglePlayServicesAvailable(final Context context) {
		final int googlePlayStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
		Timber.d("Google Play Services availability status = %s", googlePlayStatus);
		return googlePlayStatus == ConnectionResult.SUCCESS;
	}

	/**
	 * Without location permission it returns and the callback is never called. Otherwise the fused
	 * listener is chosen when Google Play Services report SUCCESS, else the native one, and the
	 * cached fix is fed in first.
	 */
	public static void getLocation(final Context context,
								   final GpsResultProcessor callback,
								   final int waitInterval) {
		if (!Permission.LOCATION.isGranted(context)) {
			Timber.w("Skipped getting location because Location permission is not granted");
			return;
		}

		final AbstractGpsListener impl;
		if (isGooglePlayServicesAvailable(context)) {
			Timber.d("Location provider: fused");
			impl = new FusedGpsListener(context, callback, waitInterval);
		} else {
			Timber.d("Location provider: native gps/network");
			impl = new GpsListener(context, callback, waitInterval);
		}
		if (GpsTools.isValidFix(cachedLocation)) { // local stored location
			impl.processLocation(cachedLocation);
		}
		// Starting a listener already finished by the cached fix would acquire a wake lock count
		// that finish could no longer release.
		if (!impl.isFinished()) {
			impl.startObserving();
		}
	}
	/**
	 * Cancels all location listeners
	 */
	public static void cancelAll() {
		synchronized (_activeListeners) {
			// Iterates over a copy because cancel runs finish, which removes the listener from
			// this set; the lock is reentrant, so finish can take it again.
			final Set<AbstractGpsListener> gpsListeners = new HashSet<>(_activeListeners);
			for (final AbstractGpsListener gpsListener : gpsListeners) {
				gpsListener.cancel();
			}
		}
	}

	/**
	 * A more accurate fix wins regardless of age; a newer one wins unless its error radius grows,
	 * or if it grows by at most 200 and both share a provider. Example: base 20, that 120 and
	 * newer gives accuracyDelta 100, so it wins only from the same provider; 250 against 20 gives
	 * 230 and loses.
	 */
	private static boolean isBetterLocation(final Location that, final Location base) {
		if (!GpsTools.isValidFix(that)) {
			return false;
		}
		// An empty or invalid base is always replaced by a valid fix.
		if (base == null) {
			return true;
		}
		if (!GpsTools.isValidFix(base)) {
			return true;
		}

		// Check whether the new location fix is newer or older
		final long timeDelta = that.getTime() - base.getTime();
		final boolean isNewer = timeDelta > 0;

		// Larger accuracy values mean a wider error radius; the cast truncates, so a difference
		// under 1 counts as equal.
		final int accuracyDelta = (int) (that.getAccuracy() - base.getAccuracy());
		final boolean isLessAccurate = accuracyDelta > 0;
		final boolean isMoreAccurate = accuracyDelta < 0;
		final boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		// Check if the old and new location are from the same provider
		final boolean isFromSameProvider = isSameProvider(that.getProvider(), base.getProvider());

		return isMoreAccurate
			|| (isNewer && !isLessAccurate)
			|| (isNewer && !isSignificantlyLessAccurate && isFromSameProvider);
	}

	/**
	 * Null-safe name comparison; two null providers count as the same.
	 */
	private static boolean isSameProvider(final String provider1, final String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	public static String formatLocation(final Location location) {
		if (location == null) return "null";
		return location.getProvider() + "   " + location.getAccuracy() + " " + location.getLatitude() + "  " + location.getLongitude();
	}

	/**
	 * startObserving registers the listener and arms its timeout, subclasses feed fixes through
	 * handleLocation, and finish reports at most once.
	 */
	public static abstract class AbstractGpsListener {
		private final GpsResultProcessor _result;
        private final long _waitInterval;
        private final AtomicBoolean _finished = new AtomicBoolean(false);
		private final Context _context;
	    private Location _bestLocation = null;
	    /**
	     * Set only once updates are really requested, so finish never removes updates that were
	     * never registered.
	     */
	    private boolean _startedObserving = false;

	    public AbstractGpsListener(final Context context,
								   final GpsResultProcessor result,
								   final long waitInterval) {
		    _context = context;
		    _result = result;
		    _waitInterval = waitInterval;
	    }

		public abstract void startObservingImpl();
		public abstract void stopObserving();

		/**
		 * Registering and acquiring come before startObservingImpl because the implementation may
		 * call finish at once, and finish must find the listener in the set to release the count.
		 */
		public final void startObserving() {
            synchronized (_activeListeners) {
                getPowerLock(_context).acquire();
                _activeListeners.add(this);
            }
			startObservingImpl();
			// Compared by identity in handleMessage, so only this listener's message triggers
			// finish. It is not removed after an early finish; when it fires, finish does nothing.
			final Message UNIQUE_GPS_MESSAGE = Message.obtain();
			final Looper looper = Looper.getMainLooper();    // to receive messages in the UI thread
			final Handler handler = new Handler(looper) {
				@Override
				public void handleMessage(final Message msg) {
					if (UNIQUE_GPS_MESSAGE == msg) {
						Timber.d("Get Last Known Location");
						finish();
					}
					else {
						super.handleMessage(msg);
					}
				}
			};
			// After waitInterval milliseconds the listener finishes with whatever best fix it has,
			// possibly reporting a failure.
			handler.sendMessageDelayed(UNIQUE_GPS_MESSAGE, _waitInterval);
		}

		/**
		 * The copy's time is replaced with the current local time, so comparisons and the callback
		 * see when the fix was received rather than the provider's timestamp.
		 */
		public void handleLocation(final Location location) {
            final Location newLocation = new Location(location);
            newLocation.setTime(CurrentTimeProvider.currentLocalTime());
			Timber.d("onLocationChanged: original location = " + formatLocation(location) + " Location time manually set to "
			+ newLocation.getTime());
			processLocation(newLocation);
		}

		/**
		 * Invalid fixes are ignored. A fix the callback accepts becomes the best even when
		 * isBetterLocation does not prefer it, and finish then runs, and so the callback, while
		 * the shared lock is held.
		 */
		public void processLocation(final Location location) {
			if (!GpsTools.isValidFix(location)) {
				return;
			}
			synchronized (lockLocationCheck) {
				if (isBetterLocation(location, _bestLocation)) {
					_bestLocation = location;
				}
				if (isBetterLocation(location, cachedLocation)) { // if better than stored one that replace
					cachedLocation = location;
				}
				// up to the person asking for GPS if this is good enough
				if (_result.isGoodEnough(location)) {
					_bestLocation = location;
					finish();
				}
			}
		}

		public boolean isFinished() {
			return _finished.get();
		}

		/**
		 * A cancelled listener still reports its best valid fix, if any, rather than a failure.
		 */
		public void cancel() {
			finish();
		}

	    public void setStartedObserving() {
		    _startedObserving = true;
	    }

		/**
		 * The atomic flag lets only the first call report, stop updates and release the wake lock;
		 * later calls, such as a late timeout, only log.
		 */
		public void finish() {
			Timber.i("Finishing GPS Fix %s", GpsTools.isValidFix(_bestLocation));
			if (!_finished.getAndSet(true)) {
				if (GpsTools.isValidFix(_bestLocation)) {
					_result.onBestLocation(_bestLocation);
				} else {
					Timber.e("Best location is invalid: %s", _bestLocation);
					_result.onFailedToGetLocation();
				}
	            if (_startedObserving) {
		            stopObserving();
	            }
	            synchronized (_activeListeners) {
		            if (_activeListeners.remove(this)) {
						getPowerLock(_context).release();
		            }
            	}
			}
		}
	}

    /**
     * Takes fixes from every enabled platform provider on the main looper.
     */
    public static class GpsListener extends AbstractGpsListener implements LocationListener {

		private final LocationManager _locationManager;
        private boolean _useGps;
        private boolean _useNetwork;

        public GpsListener(final Context context,
                  final GpsResultProcessor result,
                  final long waitInterval) {
            super(context, result, waitInterval);
            _locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        @SuppressLint("MissingPermission")
        @Override
        public void startObservingImpl() {
            _useGps = isProviderEnabled(_locationManager, LocationManager.GPS_PROVIDER);
            _useNetwork = isProviderEnabled(_locationManager, LocationManager.NETWORK_PROVIDER);
            final Looper gpsProviderLooper = Looper.getMainLooper(); // to receive messages in the UI thread
            Timber.i("startObserving _useGps = " + _useGps + " _useNetwork = " + _useNetwork);
            if (_useGps) {
                // Minimum time 0 and distance 0 ask for every update the provider produces.
                _locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, gpsProviderLooper);
            }
            if (_useNetwork) {
                _locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this, gpsProviderLooper);
            }
			// With no provider enabled the request ends at once, still reporting the seeded cached
			// fix if it is valid.
			if (!_useGps && !_useNetwork) {
				finish();
			}
			else {
				setStartedObserving();
			}
        }

        @Override
        public void stopObserving() {
            _locationManager.removeUpdates(this);
        }

        @Override
        public void onLocationChanged(final Location location) {
            handleLocation(location);
        }

        @Override
        public void onStatusChanged(final String provider, final int status, final Bundle extras) {
            Timber.i("Status '" + provider + "' changed to " + status + " extras = " + Tools.getBundleInfoForLog(extras));
        }

        @Override
        public void onProviderEnabled(final String provider) {
            Timber.i("Status '" + provider + "' is enabled");
        }

        @Override
        public void onProviderDisabled(final String provider) {
            Timber.i("Status '" + provider + "' is disabled");
        }
    }

	/**
	 * Checks the device location settings asynchronously before requesting high-accuracy updates
	 * once per second.
	 */
	public static class FusedGpsListener extends AbstractGpsListener {
		private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000;
		private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS;

		private final Context _context;
		private FusedLocationProviderClient _locationClient;
		/**
		 * Null until startObservingLocation runs, which is why stopObserving waits for
		 * setStartedObserving.
		 */
		private LocationCallback _locationCallback;

		public FusedGpsListener(final Context context, final GpsResultProcessor result, final long waitInterval) {
			super(context, result, waitInterval);
			_context = context;
			_locationClient = LocationServices.getFusedLocationProviderClient(context);
		}

		@Override
		public void stopObserving() {
			_locationClient.removeLocationUpdates(_locationCallback);
		}

		@Override
		public void startObservingImpl() {
			final LocationRequest locationRequest = new LocationRequest();
			locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
			locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
			locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

			final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
			builder.addLocationRequest(locationRequest);
			builder.build();
			final SettingsClient client = LocationServices.getSettingsClient(_context);
			client.checkLocationSettings(builder.build())
			      .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
				      @Override
				      public void onComplete(Task<LocationSettingsResponse> task) {
					      try {
						      final LocationSettingsResponse response = task.getResult(ApiException.class);
						      final LocationSettingsStates settingsStates = response.getLocationSettingsStates();
						      if (settingsStates.isLocationUsable()) {
							      startObservingLocation(locationRequest);
						      } else {
							      finish();
						      }
					      }
					      catch (ApiException e) {
						      Timber.d(e, "Finishing because current Location Services setting doesn't meet request requirements");
						      finish();
					      }
				      }
			      });
		}

		private void startObservingLocation(final LocationRequest locationRequest) {
			_locationCallback = new LocationCallback() {
				@Override
				public void onLocationResult(LocationResult locationResult) {
					super.onLocationResult(locationResult);
					// Only the last fix of each batch is handled.
					final Location location = locationResult.getLastLocation();
					handleLocation(location);
				}
			};
			// Finishing here leaves _startedObserving false, so no removal of updates is
			// attempted.
			if (ContextCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
			) {
				Timber.d("Finishing because both network and gps location permissions are missing");
				finish();
				return;
			}
			_locationClient.requestLocationUpdates(locationRequest, _locationCallback, Looper.getMainLooper());
			setStartedObserving();
			// finish() may already have run while the settings check was pending.
			if (isFinished()) {
				stopObserving();
			}
		}
	}
}
