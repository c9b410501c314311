/*
 * Answers Google Play services calls on the JVM. Availability reports success, and the fused
 * location and settings clients are dynamic proxies backed by the context's LocationManager. Map
 * fragments hand out a GoogleMap whose delegate proxy records markers and camera moves.
 * CameraUpdateFactory and BitmapDescriptorFactory are replaced so that camera updates and icons
 * wrap plain values (a description string, a hue), which tests read back through MapFragment.shown
 * and Icons.hue. The map-ready and map-loaded callbacks are posted to the main looper, so they run
 * only when that looper is advanced.
 */
package com.mibetro.enterprise;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzap; // the renderer's map-loaded callback
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Tasks;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host stand-in for Google Play services and its map renderer, which the device has and the JVM lacks (registered in
 * robolectric.properties). Play services answer present; the fused location provider and its settings check answer
 * from the host's LocationManager (the fixes the tests simulate there); a map fragment hands the app a GoogleMap
 * whose renderer keeps the markers added and the camera moves asked for, reports the map loaded, and draws nothing.
 */
@Implements(GoogleApiAvailability.class)
public class HostPlayServices {
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * Builds a java.lang.reflect.Proxy for one interface; every method call goes to the handler,
     * and the handler's return value becomes the call's result.
     */
    private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
    }

    /** The fused location provider: the host's location fixes, handed to the app's callbacks. */
    @Implements(LocationServices.class)
    public static class Fused {
        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Listeners are kept per client, keyed by the app's LocationCallback, so
            // removeLocationUpdates can unregister the very listener that was registered.
            Map<Object, android.location.LocationListener> listeners = new HashMap<>();
            return proxy(FusedLocationProviderClient.class, (p, method, args) -> {
                if (method.getName().equals("requestLocationUpdates")) {
                    // args[1] is taken as the callback and args[2] as the looper; every other call
                    // falls through to a Task completed with null.
                    LocationCallback callback = (LocationCallback) args[1];
                    android.location.LocationListener listener = fix -> callback.onLocationResult(LocationResult.create(List.of(fix)));
                    listeners.put(callback, listener);
                    // Both providers feed the same listener, so a fix simulated on either one
                    // reaches the callback as a one-location LocationResult, on the looper the app
                    // gave.
                    manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, (Looper) args[2]);
                    manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener, (Looper) args[2]);
                } else if (method.getName().equals("removeLocationUpdates") && listeners.containsKey(args[0])) {
                    // Unknown callbacks are ignored, and a second removal does nothing because the
                    // first one already dropped the entry.
                    manager.removeUpdates(listeners.remove(args[0]));
                }
                return Tasks.forResult(null);
            });
        }

        @Implementation
        protected static SettingsClient getSettingsClient(Context context) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return proxy(SettingsClient.class, (p, method, args) -> {
                // Provider states are read afresh on each call, so enabling or disabling a
                // provider on the host between checks changes the answer, while the status is
                // always success.
                boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                return Tasks.forResult(new LocationSettingsResponse(new LocationSettingsResult(Status.RESULT_SUCCESS,
                        new LocationSettingsStates(gps, network, false, true, true, false))));
            });
        }
    }

    /** A map fragment: an empty view, and one map per fragment, handed to the app's callbacks as the map is ready. */
    @Implements(SupportMapFragment.class)
    public static class MapFragment {
        /** The map the app was last handed. */
        public static MapFragment shown;
        /**
         * Each MarkerOptions the app passed to addMarker, in call order.
         */
        public final List<MarkerOptions> markers = new ArrayList<>();
        /** What each camera move asked for, as CameraUpdateFactory describes it. */
        public final List<String> cameraMoves = new ArrayList<>();
        /**
         * Created on the first getMapAsync and reused by later calls, so every callback of this
         * fragment gets the same map and the same records.
         */
        private GoogleMap map;
        /**
         * Set by the first non-null setOnMapLoadedCallback, so callbacks registered later on this
         * map are never called.
         */
        private boolean loaded;

        @Implementation
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new FrameLayout(inflater.getContext());
        }

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            // Only addMarker, moveCamera and setOnMapLoadedCallback are acted on; every other
            // delegate method returns null.
            if (map == null) map = new GoogleMap(proxy(IGoogleMapDelegate.class, (p, method, args) -> {
                if (method.getName().equals("addMarker")) markers.add((MarkerOptions) args[0]);
                // The update's wrapped object is the string built by Camera.move, so
                // newLatLngZoom(new LatLng(1, 2), 15f) is recorded as "zoom 15.0 at lat/lng:
                // (1.0,2.0)".
                if (method.getName().equals("moveCamera")) cameraMoves.add(ObjectWrapper.unwrap((IObjectWrapper) args[0]).toString());
                if (method.getName().equals("setOnMapLoadedCallback") && args[0] != null && !loaded) {
                    loaded = true; // the renderer has the map tiles (none) and reports it loaded, once
                    // The call to zzb is posted rather than made inline, so it runs after
                    // setOnMapLoadedCallback has returned to the app.
                    new Handler(Looper.getMainLooper()).post(() -> ReflectionHelpers.callInstanceMethod(zzap.class, args[0], "zzb"));
                }
                return null;
            }));
            // Set before the ready callback runs, so a test can reach this fragment's records as
            // soon as getMapAsync has been called.
            shown = this;
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
        }
    }

    /** Camera moves as descriptions of what they ask for. */
    @Implements(CameraUpdateFactory.class)
    public static class Camera {
        private static CameraUpdate move(String what) {
            // The update wraps only a string, which the map delegate above unwraps in moveCamera.
            return ReflectionHelpers.callConstructor(CameraUpdate.class, ClassParameter.from(IObjectWrapper.class, ObjectWrapper.wrap(what)));
        }

        @Implementation
        protected static CameraUpdate newLatLngZoom(LatLng at, float zoom) {
            return move("zoom " + zoom + " at " + at);
        }

        @Implementation
        protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
            return move("fit " + bounds + " padding " + padding);
        }
    }

    /** Marker icons as their hue. */
    @Implements(BitmapDescriptorFactory.class)
    public static class Icons {
        @Implementation
        protected static BitmapDescriptor defaultMarker(float hue) {
            // The hue is boxed as a Float inside the descriptor, and that Float is what
            // hue(MarkerOptions) unwraps.
            return new BitmapDescriptor(ObjectWrapper.wrap(hue));
        }

        /** The hue of a marker's icon. */
        public static float hue(MarkerOptions marker) {
            // Reads back the Float that defaultMarker wrapped for this marker's icon.
            return (Float) ObjectWrapper.unwrap(marker.getIcon().zza());
        }
    }
}
