package com.mibetro.common.utils.tools;

import android.location.Location;
import android.location.LocationManager;

import com.mibetro.common.CurrentTimeProvider;

public class GpsTools {

	private static final float ACCEPTABLE_ACCURACY_METERS = 100;
	private static final double MAX_SAME_LOCATION_DISTANCE_MILES = 0.1;
	/**
	 * Equals 3959 miles times 1.609344, so kilometre and mile results agree exactly.
	 */
	private static final double EARTH_RADIUS_KM = 6371.392896;
	private static final double EARTH_RADIUS_MILES = 3959;
	private static final double KILOMETERS_IN_MILE = 1.609344;
	private static final String TAG = "GpsTools";

	private GpsTools() {
	}

	public static boolean isValidFix(Location loc) {
		if (loc == null)
			return false;
		// Null gives false; the accuracy value itself is not checked here.
		return hasAcceptableTime(loc) && loc.hasAccuracy();
	}
	
	public static boolean isAccurateFix(Location loc) {
		return loc.hasAccuracy() && loc.getAccuracy() < ACCEPTABLE_ACCURACY_METERS;
	}

	public static boolean hasAcceptableTime(Location loc) {
		// Accepts fixes up to 150,000 ms (2.5 minutes) older or newer than the local clock; the
		// absolute value allows both directions.
		return Math.abs(CurrentTimeProvider.currentLocalTime() - loc.getTime()) 
				<= DateTools.MILLISECONDS_IN_MINUTE * 5 / 2;
	}
	
	public static boolean isFullFix(Location loc) {
		return LocationManager.GPS_PROVIDER.equals(loc.getProvider());		
	}
	
	public static boolean isTowerFix(Location loc) {
		return LocationManager.NETWORK_PROVIDER.equals(loc.getProvider());
	}

	/**
	 * @return {@code true} if {@code loc} has accuracy and is either a full GPS fix
	 * ({@link #isFullFix(Location)}) or has accuracy lower than twice the acceptable accuracy value.
	 * 
	 * @param loc Location to check for precision.
	 */
	public static boolean isReasonablyAccurateFix(Location loc) {
		// GPS-provider fixes pass at any accuracy; other providers need under 200 m.
		return loc.hasAccuracy() 
				&& (isFullFix(loc) || loc.getAccuracy() < 2 * ACCEPTABLE_ACCURACY_METERS);
	}

	public static double calcDistanceMiles(Location loc1, Location loc2) {
		return calcDistanceMiles(loc1.getLatitude(), loc1.getLongitude(), loc2.getLatitude(), loc2.getLongitude());
	}

	private static double deg2Rad(double deg){
		return deg * (Math.PI / 180);
	}
	
	public static double calcDistanceMiles(double lat1, double lon1, double lat2, double lon2) {
		return calcDistance(EARTH_RADIUS_MILES, lat1, lon1, lat2, lon2);
	}

	public static double calcDistanceKm(double lat1, double lon1, double lat2, double lon2) {
		return calcDistance(EARTH_RADIUS_KM, lat1, lon1, lat2, lon2);
	}

	private static double calcDistance(double earthRadius, double lat1, double lon1, 
			double lat2, double lon2) {

		double dLat = deg2Rad(lat2-lat1);
		double dLon = deg2Rad(lon2-lon1); 
		double a = 
				Math.sin(dLat/2) * Math.sin(dLat/2) +
				Math.cos(deg2Rad(lat1)) * Math.cos(deg2Rad(lat2)) * 
				Math.sin(dLon/2) * Math.sin(dLon/2)
				; 
		// Haversine: a lies in [0, 1], and atan2 of sqrt(a) and sqrt(1-a) gives the central angle
		// in radians.
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a)); 
		double d = earthRadius * c; // Distance in the units of earthRadius
		
		return d;
	}
	
	/**
	 * Checks whether two {@link Location}s are precise and within
	 * {@link #MAX_SAME_LOCATION_DISTANCE_MILES} of each other.
	 * 
	 * @return {@code true} if {@link #isReasonablyAccurateFix(Location)} returns {@code true} for both
	 * locations and at the same time the distance between two locations is lower than
	 * {@link #MAX_SAME_LOCATION_DISTANCE_MILES} and greater than zero. Otherwise returns {@code false}.
	 * 
	 * @param loc1 A first location.
	 * @param loc2 A second location.
	 */
	public static boolean areTwoFixesPreciseAndNear(Location loc1, Location loc2) {
		// Null throws here instead of returning false as isValidFix does.
		if (loc1 == null)
			throw new IllegalArgumentException("location is null");
		if (loc2 == null)
			throw new IllegalArgumentException("other is null");
		if (!isReasonablyAccurateFix(loc1)) 
			return false;
		if (!isReasonablyAccurateFix(loc2)) 
			return false;
		
		double distanceMiles = calcDistanceMiles(loc1, loc2);
		// Identical coordinates give 0 and return false. The limit of 0.1 miles is about 161 m.
		return distanceMiles < MAX_SAME_LOCATION_DISTANCE_MILES && distanceMiles > 0;
	}
	
	public static double kilometersToMiles(double kilometers) {
		return kilometers / KILOMETERS_IN_MILE;
	}
}
