/*
 * Shows the earthquake list as map markers and keeps them in step with the shared view model's
 * quake query and selection. The lifecycle sets things up in order: onAttach takes the context and
 * view model, onCreate the fallback location, onViewCreated the two buttons, and onResume reads
 * the filter and region preferences before asking for the map. onMapReady then subscribes to the
 * query and the selection. Each query result runs redrawEarthquakes, which rebuilds the markers,
 * indexes them by earthquake id and places the camera. Tapping a marker selects its earthquake in
 * the view model, and the selection observer then centers on it and draws the line to the user's
 * region.
 */
package com.privafen.apps.earthquake;

import app.earthquake.dao.EarthquakeViewModelFactory;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class EarthquakeMapFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Maps each earthquake id to the marker drawn for it. Each redraw rebuilds it, and it is used
     * to find the selected quake's marker.
     */
    private final Map<String, Marker> markers = new HashMap<>();
    /**
     * Registered during construction, as the result API requires before the fragment is created;
     * the details screen's result is not used.
     */
    private final ActivityResultLauncher detailLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), EarthquakeMapFragment::ignoreResult);
    private double minMagnitude;
    private Context context;
    private boolean monitoringRegion;
    /**
     * Region center used by the region line and the region marker, read from preferences on each
     * redraw.
     */
    private float userLatitude, userLongitude;
    private ImageButton centerButton, detailsButton;
    private GoogleMap map;
    private LatLng userLocation;
    private Polyline userLine;
    private SharedPreferences defaultPrefs;
    private EarthquakeViewModel viewModel;
    private SharedPreferences prefs;
    private LiveData<List<Earthquake>> markersLiveData;
    private ViewGroup container;
    private com.privafen.apps.earthquake.InfoDialog infoPopup;

    /**
     * Zoom 4 frames a single quake. A null marker, such as a selected quake the magnitude filter
     * dropped, leaves the camera where it is.
     */
    private void moveCameraTo(Marker marker) {
        if (marker != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 4));
        }
    }

    private static void ignoreResult(ActivityResult result) { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        return inflater.inflate(R.layout.fragment_earthquake_map, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a region info dialog that is still open so it does not outlive the view it was
        // shown over.
        if (infoPopup != null) {
            infoPopup.dismissDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preferences are read again on every resume so settings changes apply when the user
        // returns; redrawEarthquakes relies on prefs being set here first.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        minMagnitude = Double.parseDouble(prefs.getString("PREF_MAG_FILTER", EarthquakeFormatter.magnitudeFilter));
        monitoringRegion = prefs.getBoolean("PREF_MONITORING_REGION", false);
        SupportMapFragment mapFragment =
                (SupportMapFragment)
                        getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            // Called on every resume, so onMapReady can run several times for one fragment.
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        centerButton = view.findViewById(R.id.imgZoomIn);
        detailsButton = view.findViewById(R.id.imgZoomOut);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Observers use this fragment as the lifecycle owner. The marker query is the one matching
        // the sort state at the time of this call. Those of the previous call are dropped first.
        if (markersLiveData != null) markersLiveData.removeObservers(this);
        viewModel.getSelectedLiveData().removeObservers(this);
        markersLiveData = viewModel.getMarkers();
        markersLiveData
                .observe(this, quakes -> onEarthquakesLoaded(quakes));
        viewModel
                .getSelectedLiveData()
                .observe(this, selected -> onEarthquakeChanged(selected));
        map.setOnMarkerClickListener(marker -> onMarkerClick(marker));
        map.setOnPolylineClickListener(line -> onLineClick(line));
        map.setOnInfoWindowClickListener(marker -> onInfoWindowClick(marker));
        centerButton.setOnClickListener(view -> onCenterClick(view));
        detailsButton.setOnClickListener(view -> onDetailsClick(view));
    }

    /**
     * Both buttons act on the selected earthquake, so they are shown only while a real selection
     * exists.
     */
    void setButtonsVisibility(int visibility) {
        centerButton.setVisibility(visibility);
        detailsButton.setVisibility(visibility);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        viewModel = EarthquakeViewModelFactory.create(requireActivity().getApplication());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userLocation = TimeZoneLongitude.getLatLngForRegion("EarthquakeMapFragment::onCreate");
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(requireActivity());
    }

    /**
     * Acts only when region monitoring is on. It replaces any previous line with one from the
     * marker to the region center, so at most one such line is kept.
     */
    private void drawRadius(Marker marker, boolean draw) {
        if (marker != null && monitoringRegion) {
            Optional.ofNullable(userLine).ifPresent(Polyline::remove);
            userLine =
                    map.addPolyline(
                            new PolylineOptions()
                                    .clickable(true)
                                    .color(ContextCompat.getColor(context, R.color.userRegionLine))
                                    .width(5)
                                    .add(marker.getPosition(), new LatLng(userLatitude, userLongitude)));
            if (draw) {
                marker.showInfoWindow();
            }
        }
    }

    private void onEarthquakesLoaded(List<Earthquake> earthquakes) {
        if (earthquakes != null) {
            redrawEarthquakes(earthquakes);
        }
    }

    private void onEarthquakeChanged(Earthquake eq) {
        // Runs on each selection change. The EQT_DUMMY id and ids without a marker are ignored, so
        // a selection hidden by the filter moves nothing.
        Marker marker = markers.get(eq.getId());
        if (marker != null && !eq.getId().equals("EQT_DUMMY")) {
            moveCameraTo(marker);
            drawRadius(marker, false);
        }
    }

    private void onMarkerSelected(Object object) {
        if (object instanceof Earthquake) {
            Earthquake eq = (Earthquake) object;
            viewModel.selectEarthquake(eq);
            setButtonsVisibility(View.VISIBLE);
        }
    }

    /**
     * Returning false lets the map also run its default behaviour, centering on the marker and
     * opening its info window.
     */
    private boolean onMarkerClick(Marker marker) {
        drawRadius(marker, false);
        // The region marker's String tag is ignored by onMarkerSelected, so only quake markers
        // change the selection.
        Optional.ofNullable(marker.getTag())
                .ifPresent(data -> onMarkerSelected(data));
        return false;
    }

    private static void onLineClick(Polyline line) {}

    /**
     * Quake markers open the details screen. The region marker, recognised by its label tag, opens
     * the region info dialog instead.
     */
    private void onInfoWindowClick(Marker marker) {
        if (marker.getTag() != null) {
            Object data = marker.getTag();
            if (data instanceof Earthquake) {
                Earthquake eq = (Earthquake) data;
                Intent intent = new Intent(context, EarthquakeSelectionActivity.class);
                intent.putExtra("INTENT_PARAM_KEY_EARTHQUAKE", eq);
                // A failed launch is reported to Crashlytics instead of crashing the map.
                try {
                    detailLauncher.launch(intent);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (data instanceof String) {
                String data_str = (String) data;
                String label_region = getString(R.string.marker_label_region);
                if (data_str.equals(label_region)) {
                    String region_dialog_title = getString(R.string.textUserRegionInfo);
                    // Kept in a field so onDestroyView can dismiss it.
                    infoPopup = new InfoDialog(requireActivity(), data_str, region_dialog_title, container);
                    infoPopup.showDialog();
                }
            }
        }
    }

    private void onCenterClick(View view) {
        Earthquake eq = viewModel.getSelectedEarthquake();
        if (eq != null && !eq.getId().equals("EQT_DUMMY")) {
            Marker marker = markers.get(eq.getId());
            if (marker != null) {
                moveCameraTo(marker);
                marker.showInfoWindow();
            }
        }
    }

    private void onDetailsClick(View view) {
        Earthquake eq = viewModel.getSelectedEarthquake();
        if (eq != null && !eq.getId().equals("EQT_DUMMY")) {
            Intent intent = new Intent(context, EarthquakeSelectionActivity.class);
            intent.putExtra("INTENT_PARAM_KEY_EARTHQUAKE", eq);
            try {
                detailLauncher.launch(intent);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Redraws every marker from scratch for the given list. It clears the map, draws quakes at or
     * above the magnitude filter, drops index entries that were not redrawn, then adds the region
     * marker and circle and places the camera. It needs prefs from onResume and returns early
     * until the map is ready.
     */
    private void redrawEarthquakes(List<Earthquake> earthquakes) {
        if (map == null) return;
        // Clearing removes every marker, line and circle drawn before, which is why the region
        // marker and circle are added again on each redraw.
        map.clear();
        userLatitude = prefs.getFloat("REGION_SETTER_USER_LATITUDE", (float) userLocation.latitude);
        userLongitude = prefs.getFloat("REGION_SETTER_USER_LONGITUDE", (float) userLocation.longitude);
        // Radius in meters. When none was saved, 820000 is used, and the region snippet receives
        // it as 820000 / 1000.0 = 820.0, in kilometers.
        int userRadiusMeters = prefs.getInt("REGION_SETTER_USER_RADIUS", 820000);
        // Read again here for the pin colour, while drawRadius and the region marker use the
        // monitoringRegion field set in onResume from the same key.
        boolean monitoring = prefs.getBoolean("PREF_MONITORING_REGION", false);
        byte unitType = Byte.parseByte(prefs.getString("PREF_MEASURING_UNITS", EarthquakeFormatter.measuringUnits));
        Map<String, Earthquake> currentItems = new HashMap<>();
        for (Earthquake eq : earthquakes) {
            // Example: with a filter of 2.5, a 2.4 quake gets no marker and is not in
            // currentItems, so the removal loop below drops any marker it had.
            if (eq.getMagnitude() >= minMagnitude) {
                currentItems.put(eq.getId(), eq);
                // Hue 0 inside the monitored region, 330 elsewhere
                float pinColor =
                        (monitoring && (eq.getDistance() < userRadiusMeters))
                                ? 0.0F
                                : 330.0F;
                MarkerOptions markerOptions =
                        new MarkerOptions()
                                .position(new LatLng(eq.getLatitude(), eq.getLongitude()))
                                .title("M:" + eq.getMagnitude())
                                .snippet(
                                        EarthquakeFormatter.convertDistanceText(eq.getPlace(), unitType))
                                .icon(BitmapDescriptorFactory.defaultMarker(pinColor))
                                .alpha(EarthquakeFormatter.magnitudeToScale(eq.getMagnitude()));
                Marker marker = map.addMarker(markerOptions);
                if (marker != null) {
                    // Tagging the marker with its earthquake lets click handlers recover the quake
                    // without a lookup.
                    marker.setTag(eq);
                    markers.put(eq.getId(), marker);
                }
            }
        }
        // Remove markers of earthquakes that are no longer listed
        Iterator<String> iterator = markers.keySet().iterator();
        while (iterator.hasNext()) {
            String id = iterator.next();
            if (!currentItems.containsKey(id)) {
                Marker marker = markers.get(id);
                if (marker != null) {
                    marker.remove();
                }
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the key set.
                iterator.remove();
            }
        }
        // On each redraw the buttons follow the selection, and they are hidden when there is no
        // selection or when the selection has the EQT_DUMMY id.
        Earthquake selectedEarthquake = viewModel.getSelectedEarthquake();
        if (selectedEarthquake != null && !selectedEarthquake.getId().equals("EQT_DUMMY")) {
            setButtonsVisibility(View.VISIBLE);
        } else {
            setButtonsVisibility(View.GONE);
        }
        // Region mode adds a marker at the region center, tagged with its label so
        // onInfoWindowClick can match it, plus a circle of the saved radius.
        if (monitoringRegion) {
            MarkerOptions options =
                    new MarkerOptions()
                            .position(new LatLng(userLatitude, userLongitude))
                            .icon(BitmapDescriptorFactory.defaultMarker(270.0F))
                            .title(getString(R.string.marker_label_region))
                            .snippet(
                                    getString(R.string.marker_desc_region)
                                            + EarthquakeFormatter.formatDistanceWithUnit(userRadiusMeters / 1000.0, unitType, "0"));
            Marker marker = map.addMarker(options);
            if (marker != null) {
                marker.setTag( getString(R.string.marker_label_region));
                CircleOptions circleOptions =
                        new CircleOptions()
                                .center(marker.getPosition())
                                .radius(userRadiusMeters)
                                .fillColor(ContextCompat.getColor(context, R.color.userRegionFill))
                                .strokeColor(ContextCompat.getColor(context, R.color.userRegionOutline))
                                .strokeWidth(4);
                map.addCircle(circleOptions);
                // With a real selection, the camera goes to that quake and the line is drawn to
                // it; otherwise the camera goes to the region marker.
                if (selectedEarthquake != null && !selectedEarthquake.getId().equals("EQT_DUMMY")) {
                    marker =
                            markers.get(selectedEarthquake.getId());
                    drawRadius(marker, false);
                    moveCameraTo(marker);
                } else {
                    moveCameraTo(marker);
                }
            }
        } else {
            if (selectedEarthquake != null && !selectedEarthquake.getId().equals("EQT_DUMMY")) {
                moveCameraTo(markers.get(selectedEarthquake.getId()));
            } else {
                // With no region and no selection, the view shows the fallback location at zoom 2,
                // which is wider than the zoom 4 used for markers.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(userLocation, 2));
            }
        }
    }
}
