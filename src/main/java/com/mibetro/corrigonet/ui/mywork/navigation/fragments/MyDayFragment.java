/*
 * Shows a map of the stored GPS fixes since the start of the current day, computed by
 * DateTools.getStartOfDay with DAY_STARTS_AT. The map is obtained asynchronously. setUpMapIfNeeded
 * is called after activity creation and on every fill, and asks for a map only while none is held.
 * After the map reports loaded, setUpMap groups consecutive fixes that lie close together into one
 * marker each, adds the markers and moves the camera to fit them. The marker colour, title and
 * snippet depend on the fix reasons and the time span of each group.
 */
package com.mibetro.corrigonet.ui.mywork.navigation.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.IDataHolder;
import com.mibetro.common.ui.fragments.FragmentWithEmptyDataSource;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.GpsTools;
import com.mibetro.corrigonet.data.StoredGpsFix;
import com.mibetro.corrigonet.gps.GpsReason;
import com.mibetro.enterprise.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MyDayFragment extends FragmentWithEmptyDataSource {
    /**
     * Passed to DateTools.getStartOfDay together with the current local time to set where today's
     * fixes begin.
     */
    private static final int DAY_STARTS_AT = 4;
    private static final String TITLE_ARGUMENT_KEY = "title";
    private GoogleMap _map;
    private LS _title;
    private View _mapView;

    public static Fragment createFragment(LS title) {
        Fragment fragment = new MyDayFragment();
        Bundle data = new Bundle();
        data.putSerializable(TITLE_ARGUMENT_KEY, title);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public TitleProvider<? super IDataHolder> getTitleProvider() {
        return StaticTitleProvider.fromLS(_title);
    }

    @Override
    public void init(Bundle args) {
        super.init(args);
        _title = (LS) args.getSerializable(TITLE_ARGUMENT_KEY);
    }

    @Override
    public View createUI(LayoutInflaterWrapper inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.map, parent, false);
    }

    @Override
    public void onAfterActivityCreated(Bundle savedInstanceState) {
        super.onAfterActivityCreated(savedInstanceState);
        // The map fragment's view is kept so that camera moves can be posted to it once it is laid
        // out.
        _mapView = getMapFragment().getView();
        setUpMapIfNeeded();
    }

    @Override
    public void onFillUI(IDataHolder dataHolder) {
        super.onFillUI(dataHolder);
        setUpMapIfNeeded();
    }

    private void setUpMapIfNeeded() {
        // Markers are added only from the loaded callback, after _map has been assigned.
        if (_map == null) {
            getMapFragment().getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if (googleMap != null) {
                        _map = googleMap;
                        if (_map != null) {
                            _map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                                @Override
                                public void onMapLoaded() {
                                    setUpMap();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    private SupportMapFragment getMapFragment() {
        return ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
    }

    private void setUpMap() {
        long startOfDay = DateTools.getStartOfDay(CurrentTimeProvider.currentLocalTime(), DAY_STARTS_AT);
        final List<MarkerOptions> markers = getMarkersForFixes(getMibetroContext().getWorkOrderManager().getStoredGpsFixes(startOfDay));
        for (MarkerOptions marker : markers) {
            _map.addMarker(marker);
        }
        zoomToMarkers(markers);
    }

    /**
     * Camera moves are posted to the map view's queue rather than run directly, so they happen
     * after the view is laid out.
     */
    private void zoomToMarkers(final List<MarkerOptions> markers) {
        if (markers.size() <= 0) return;

        // A single point gives no area to fit, so the camera centres on it at zoom level 15.
        if (markers.size() == 1) {
            _mapView.post(new Runnable() {
                @Override
                public void run() {
                    _map.moveCamera(CameraUpdateFactory.newLatLngZoom(markers.get(0).getPosition(), 15));
                }
            });
        } else {
            final LatLngBounds bounds;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (MarkerOptions marker : markers) {
                builder.include(marker.getPosition());
            }
            bounds = builder.build();
            _mapView.post(new Runnable() {
                @Override
                public void run() {
                    // Bounds with 0 padding need the map view to have a size, which posting to its
                    // queue allows for.
                    _map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
                }
            });
        }
    }

    /**
     * Groups run in the order the fixes are returned, and each new fix is measured against the
     * first fix of the current group, not the previous one. For example, with A, then B at 0.02
     * miles from A, then C at 0.1 miles from A, the groups are [A, B] and [C]. An empty input
     * gives no markers.
     */
    private List<MarkerOptions> getMarkersForFixes(List<StoredGpsFix> fixes) {
        List<MarkerOptions> marks = new ArrayList<MarkerOptions>();
        List<StoredGpsFix> list = new ArrayList<StoredGpsFix>();
        for (StoredGpsFix fix : fixes) {
            if (list.isEmpty()) {
                list.add(fix);
            } else if (GpsTools.calcDistanceMiles(list.get(0).getLocation(), fix.getLocation()) < 0.06 /*approx 300 feet*/) {
                list.add(fix);
            } else {
                marks.add(getMarkerForGroup(list));
                list.clear();
                list.add(fix);
            }
        }
        if (!list.isEmpty()) {
            marks.add(getMarkerForGroup(list));
        }
        return marks;
    }

    private MarkerOptions getMarkerForGroup(List<StoredGpsFix> fixes) {
        MarkerOptions marker = new MarkerOptions();
        // timeGroup stays true only when every fix has the TIME reason. The first fix with another
        // reason supplies the snippet.
        boolean timeGroup = true;
        StoredGpsFix timeGroupFix = null;
        for (StoredGpsFix f : fixes) {
            if (f.getGpsRequestData().getGpsReason() != GpsReason.TIME) {
                timeGroup = false;
                timeGroupFix = f;
                break;
            }
        }

        StoredGpsFix first = fixes.get(0);
        StoredGpsFix last = fixes.get(fixes.size() - 1);
        marker.position(new LatLng(first.getLocation().getLatitude(), first.getLocation().getLongitude()));
        // The window is the larger of 5 minutes and 90% of the fix interval. For example, a 600000
        // ms interval gives 540000 ms, while a 200000 ms interval gives 300000 ms.
        double activityProtectionInterval = Math.max(300000.0, getMibetroContext().getWorkflowSettings().getGpsFixIntervalInMillis() * 0.9); //90% from gpsFixInterval or 5 minutes
        // A group shows one time when it has a single fix or its span is under the window, and a
        // time range otherwise.
        boolean singleInterval = fixes.size() == 1 || (last.getTimestamp() - first.getTimestamp() < activityProtectionInterval);
        marker.title(getString(singleInterval ? DateTools.formatTime(first.getTimestamp()) : DateTools.formatTimeInterval(first.getTimestamp(), last.getTimestamp())));
        if (!timeGroup) {
            marker.snippet(getString(timeGroupFix.getGpsRequestData().getReasonRef(getMibetroContext().getWorkOrderManager())));
        }
        // Red means all fixes have the TIME reason. Green means another reason within one
        // interval. Violet means another reason spanning a longer time.
        marker.icon(BitmapDescriptorFactory.defaultMarker(timeGroup ? BitmapDescriptorFactory.HUE_RED : singleInterval ? BitmapDescriptorFactory.HUE_GREEN : BitmapDescriptorFactory.HUE_VIOLET));
        return marker;
    }
}
