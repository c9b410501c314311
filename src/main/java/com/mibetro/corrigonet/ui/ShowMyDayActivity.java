/*
 * Plots the current day's stored GPS fixes on a Google map, one marker per run of nearby fixes.
 * createUI and onFillUI both call setUpMapIfNeeded, which asks the map fragment for its map while
 * _map is still null. Once that map has loaded, setUpMap reads the stored fixes from the start of
 * the day through the work order manager. It turns them into markers, adds those markers and moves
 * the camera to show them. Camera moves are posted to _mapView, so createUI must have set it
 * before the map finishes loading.
 */
package com.mibetro.corrigonet.ui;

import android.view.View;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.ui.core.ActivityWithEmptyDataSource;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.IDataHolder;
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

public class ShowMyDayActivity extends ActivityWithEmptyDataSource
{
	private GoogleMap	_map;

	private View		_mapView;

	/**
	 * Passed with the current local time to DateTools.getStartOfDay; the result is the start time
	 * for the fixes that setUpMap loads.
	 */
	private static final int DAY_STARTS_AT = 4;

	public ShowMyDayActivity()
	{
	}

	@Override
	public TitleProvider<? super IDataHolder> getTitleProvider()
	{
		return StaticTitleProvider.fromResId(R.string.show_my_day_title);
	}

	@Override
	public void createUI()
	{
		setContentView(R.layout.map);

		// Kept so that zoomToMarkers can post camera moves to the map fragment's view.
		_mapView = getSupportFragmentManager().findFragmentById(R.id.map).getView();

		setUpMapIfNeeded();

	}

	@Override
	public void onFillUI(IDataHolder retrievedData)
	{
		super.onFillUI(retrievedData);

		setUpMapIfNeeded();
	}

	private void setUpMapIfNeeded()
	{
		// Do a null check to confirm that we have not already instantiated the map.
		if (_map == null)
		{
			((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback()
			{
				@Override
				public void onMapReady(GoogleMap googleMap)
				{
					if (googleMap != null)
					{
						_map = googleMap;
						// Check if we were successful in obtaining the map.
						if (_map != null)
						{
							// Markers are added and the camera is moved only after the map has
							// finished loading.
							_map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback()
							{
								@Override
								public void onMapLoaded()
								{
									setUpMap();
								}
							});
						}
					}
				}
			});
		}
	}

	private void setUpMap()
	{
		long startOfDayMs = DateTools.getStartOfDay(CurrentTimeProvider.currentLocalTime(), DAY_STARTS_AT);

		final List<StoredGpsFix> storedFixes = getMibetroContext().getWorkOrderManager().getStoredGpsFixes(startOfDayMs);

		final List<MarkerOptions> markers = getMarkersForFixes(storedFixes);

		for (MarkerOptions markerOptions : markers)
		{
			_map.addMarker(markerOptions);
		}

		zoomToMarkers(markers);

	}

	/**
	 * An empty list leaves the camera alone. A single marker is centred at zoom 15, because bounds
	 * around one point have no extent. Otherwise the camera fits the bounds of every marker
	 * position with no margin.
	 */
	private void zoomToMarkers(final List<MarkerOptions> markers)
	{
		if (markers.size() <= 0)
		{
			return;
		}

		if (markers.size() == 1)
		{
			// Posting puts the camera move on the map view's message queue rather than running it
			// in the load callback itself.
			_mapView.post(new Runnable()
			{
				public void run()
				{
					_map.moveCamera(CameraUpdateFactory.newLatLngZoom(markers.get(0).getPosition(), 15));
				}
			});
		}
		else
		{
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (MarkerOptions markerOptions : markers)
			{
				builder.include(markerOptions.getPosition());
			}

			final LatLngBounds bounds = builder.build();

			// newLatLngBounds without a size needs the map view to be laid out, so the move is
			// posted to the view.
			_mapView.post(new Runnable()
			{
				public void run()
				{
					_map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, /* Margin */0));
				}
			});

		}

	}

	/**
	 * Groups consecutive fixes in list order, measuring each fix against the first fix of the open
	 * group rather than the previous fix. Example: fixes A, B (0.03 mi from A) and C (0.1 mi from
	 * A) give markers for [A, B] and [C]. An empty list gives no markers.
	 */
	private List<MarkerOptions> getMarkersForFixes(List<StoredGpsFix> storedFixes)
	{
		final List<MarkerOptions> ret = new ArrayList<MarkerOptions>();

		final List<StoredGpsFix> currentGroup = new ArrayList<StoredGpsFix>();
		for (StoredGpsFix nextFix : storedFixes)
		{
			if (currentGroup.isEmpty())
			{
				currentGroup.add(nextFix);
				continue;
			}

			// Fixes within this distance (miles) of the group's first fix share one marker
			final double distance = GpsTools.calcDistanceMiles(currentGroup.get(0).getLocation(), nextFix.getLocation());
			if (distance < 0.06)
			{
				currentGroup.add(nextFix);
			}
			else
			{
				ret.add(getMarkerForGroup(currentGroup));
				currentGroup.clear();
				// The fix that broke the distance rule starts the next group.
				currentGroup.add(nextFix);
			}
		}

		// Flushes the last open group, which the loop never closes itself.
		if (!currentGroup.isEmpty())
		{
			ret.add(getMarkerForGroup(currentGroup));
		}

		return ret;
	}

	/**
	 * Builds one marker placed at the group's first fix. It is titled with a single time or a
	 * first-to-last interval, and gets a snippet and colour from the first fix whose reason is not
	 * TIME.
	 */
	private MarkerOptions getMarkerForGroup(List<StoredGpsFix> group)
	{
		final MarkerOptions ret = new MarkerOptions();

		// First fix in the group taken for a reason other than the periodic timer, if any
		StoredGpsFix reasonFix = null;
		boolean sameReason = true;
		for (StoredGpsFix nextFix : group)
		{
			final GpsReason nextReason = nextFix.getGpsRequestData().getGpsReason();

			if (nextReason != GpsReason.TIME)
			{
				sameReason = false;
				reasonFix = nextFix;
				break;
			}
		}

		final boolean byTime;

		final StoredGpsFix firstElement = group.get(0);
		final StoredGpsFix lastElement = group.get(group.size() - 1);

		ret.position(new LatLng(firstElement.getLocation().getLatitude(), firstElement.getLocation().getLongitude()));

		// A group spanning less than this is shown with a single time instead of an interval
		final double maxInterval = Math.max(300000.0, getMibetroContext().getWorkflowSettings().getGpsFixIntervalInMillis() * 0.9);
		// The span threshold is the larger of 5 minutes and 90% of the fix interval. Example: with
		// a 600000 ms interval it is 540000 ms, so a group spanning 240000 ms shows only its first
		// time. With a 120000 ms interval the 300000 ms floor applies.
		byTime = group.size() == 1 || ((lastElement.getTimestamp() - firstElement.getTimestamp()) < maxInterval);

		ret.title(getString(byTime ? DateTools.formatTime(firstElement.getTimestamp())
				: DateTools.formatTimeInterval(firstElement.getTimestamp(), lastElement.getTimestamp())));
		if (!sameReason)
		{
			ret.snippet(getString(reasonFix.getGpsRequestData().getReasonRef(getMibetroContext().getWorkOrderManager())));
		}

		// Red (hue 0) if every fix was timer-driven. Otherwise green (120) for a short span or
		// violet (270) for an interval.
		ret.icon(BitmapDescriptorFactory.defaultMarker(sameReason ? 0.0F : byTime ? 120.0F : 270.0F));

		return ret;
	}

	/*
	 * @see com.mibetro.common.ui.core.ActivityWithEmptyDataSource#isSafeForNotifications()
	 */
	@Override
	public boolean isSafeForNotifications()
	{
		return true;
	}
}
