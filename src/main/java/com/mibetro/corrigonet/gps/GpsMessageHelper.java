/*
 * Writes a fix into an XmlRequest as attributes: longitude, latitude and altitude always, speed in
 * miles per hour and heading only when the fix carries them, and a one-letter method code chosen
 * by accuracy. The optional prefix is added only to the speed, heading and method names.
 */
package com.mibetro.corrigonet.gps;

import android.location.Location;

import com.mibetro.common.jcservice.XmlRequest;

public class GpsMessageHelper {
    private static final int METERS_IN_KM = 1000;
    private static final int SECONDS_IN_HOUR = 60 * 60;

    private static final float MIN_SPEED_FOR_HEADING_IN_MILES_PER_HOUR = 3.0f;
    private static final float MAX_GPS_ERROR = 100.0f;

    public static float getSpeedAsMilesPerHour(Location location) {
        // Divides by 1600 metres per mile: 10 m/s gives 3600 * 10 / 1600 = 22.5.
        return 3600.0f * location.getSpeed() / 1600.0f;
    }
    private static void addSpeed(final XmlRequest message, final String speedAttrName, final Location location) {
        message.attribute(speedAttrName, getSpeedAsMilesPerHour(location));
    }

    private static void addHeading(final XmlRequest message, final String headingAttrName, final Location location) {
        // 1.5 m/s gives 3.375 mph and the bearing is written; 1 m/s gives 2.25 and it is left out.
        if (getSpeedAsMilesPerHour(location) > MIN_SPEED_FOR_HEADING_IN_MILES_PER_HOUR) {
            message.attribute(headingAttrName, location.getBearing());
        }
    }

    private static void addMethod(final XmlRequest message, final String methodAttrName, final Location location) {
        // "T"=triangulation "F"=GPS
        String method;
        // The bound is strict, so an accuracy of exactly 100 is sent as T.
        if (location.getAccuracy() < MAX_GPS_ERROR) {
            method = "F";
        } else {
            method = "T";
        }
        message.attribute(methodAttrName, method);
    }

    public static void addLocationAttrs(final XmlRequest msg, final Location location) {
        addLocationAttrs(msg, location, "");
    }

    public static void addLocationAttrs(final XmlRequest msg, final Location location, final String attrPrefix) {
        msg.attribute("ln", location.getLongitude());
        msg.attribute("lt", location.getLatitude());
        // A fix without altitude is sent as 0.0.
        msg.attribute("a", location.hasAltitude() ? location.getAltitude() : 0.0);
        if (location.hasSpeed()) {
            addSpeed(msg, attrPrefix + "s", location);
            if (location.hasBearing()) {
                addHeading(msg, attrPrefix + "h", location);
            }
        }
        addMethod(msg, attrPrefix + "m", location);
    }
}
