/*
 * Lets the user choose a monitoring region as a draggable marker and a circle on a map, with a
 * slider for the radius. The region is saved to the default SharedPreferences under the
 * REGION_SETTER_USER keys that EarthquakeMapFragment2 reads. onAttach gets the preferences and
 * asks for notification permission, and onCreate loads the saved centre and radius. onViewCreated
 * finds the slider and requests the map, and onMapReady draws the saved region and wires the
 * long-press, drag and slider listeners. Each save flags a pending refresh on the earthquake view
 * model, and onPause runs a single refresh if that flag is set.
 */
package com.privafen.apps.earthquake;

import app.earthquake.dao.EarthquakeViewModelFactory;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Optional;

public class RegionSetterFragment extends Fragment
        implements OnMapReadyCallback {

    /**
     * Together with longitude, this is the region centre: loaded in onCreate, updated by every
     * saveRegion, and read once in onMapReady to place the first marker.
     */
    private double latitude;
    private double longitude;
    private SharedPreferences preferences;
    private byte measuringUnits;
    /**
     * radiusMeters and radiusProgress are linked by radiusMeters = radiusProgress * 10000 +
     * 500000. Example: the default 820000 gives progress (820000 - 500000) / 10000 = 32.
     */
    private int radiusMeters;
    /**
     * Drag events, long presses and the initial draw each replace this circle, while the slider
     * only resizes it.
     */
    private Circle regionCircle;
    private int radiusProgress;
    private SeekBar radiusSeekBar;
    private Marker regionMarker;
    private Context context;
    private ViewGroup container;
    private InfoDialog dialog;
    private ImageButton infoButton;

    /**
     * Registered as a field initializer so that it exists before onAttach hands it to
     * NotificationPermissionHelper.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), RegionSetterFragment::permissionCallback);

    private static void permissionCallback(Boolean result) {
        onPermissionResult(result);
    }

    /**
     * Differs from styleInactive only in its fill colour, which marks the circle while its marker
     * is being dragged.
     */
    private void styleActive(CircleOptions circleOptions) {
        circleOptions.fillColor(ContextCompat.getColor(context, R.color.region_fill_dragged)) // Circle fill
         .strokeColor(ContextCompat.getColor(context, R.color.region_border)) // Border
         .strokeWidth(4f);
    }

    private void styleInactive(CircleOptions circleOptions) {
        circleOptions.fillColor(ContextCompat.getColor(context, R.color.region_fill)) // Circle fill
                .strokeColor(ContextCompat.getColor(context, R.color.region_border)) // Border
                .strokeWidth(4f);
    }

    private static void onPermissionResult(Boolean result) {
    }

    private void showSavedRegion(final GoogleMap googleMap, final Marker savedMarker) {
        // The camera animates to the saved centre at zoom 2, and the circle starts in the inactive
        // style.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(savedMarker.getPosition(), 2));
        CircleOptions circleOptions = new CircleOptions().center(savedMarker.getPosition())
                .radius(radiusMeters);

        styleInactive( circleOptions );

        regionCircle = googleMap.addCircle(circleOptions);
    }

    /**
     * Replaces regionMarker and regionCircle with new ones at the tapped point, then persists it.
     * regionMarker must be assigned before saveRegion, because saveRegion reads its position.
     */
    private void placeRegionAt(final GoogleMap googleMap, final LatLng latLng) {
        // clear removes every marker and circle on the map, the old regionCircle included, so only
        // the new pair is left.
        googleMap.clear();
        regionMarker = googleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .draggable(true)
                .icon( BitmapDescriptorFactory.defaultMarker( 270f ) ));

        CircleOptions circleOptions = new CircleOptions().center(latLng)
                .radius(radiusMeters);
        styleInactive( circleOptions );

        regionCircle = googleMap.addCircle(circleOptions);

        saveRegion();
    }

    private void showInfoDialog(View view) {
        String title = getString( R.string.region_setter_help_title );
        String message = getString( R.string.region_setter_help_message );

        dialog = new InfoDialog( requireActivity(), title, message, container );
        dialog.showDialog();
    }

    private void saveRegion(){
        // The position is read back from the marker and saved as floats, which keep only about
        // seven significant digits of each coordinate. apply writes the change asynchronously.
        latitude = regionMarker.getPosition().latitude;
        longitude = regionMarker.getPosition().longitude;

        final SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat("REGION_SETTER_USER_LATITUDE", Double.valueOf(latitude).floatValue());
        editor.putFloat("REGION_SETTER_USER_LONGITUDE", Double.valueOf(longitude).floatValue());
        editor.putInt("REGION_SETTER_USER_RADIUS", radiusMeters);
        editor.apply();
        // This marks the earthquake data as needing a refresh; onPause does the actual refresh.
        EarthquakeViewModelFactory.create(requireActivity().getApplication()).setPendingRefresh(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        return inflater.inflate(R.layout.fragment_region_setter, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (dialog != null) {
            dialog.dismissDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The flag is cleared before refreshData, so several saves during one visit lead to just
        // one refresh when the fragment pauses.
        EarthquakeViewModel eqModel = EarthquakeViewModelFactory.create(requireActivity().getApplication());

        if (eqModel.isPendingRefresh()) {
            eqModel.setPendingRefresh(false);
            eqModel.refreshData();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both views are looked up here because onMapReady needs them, and it can only run after
        // the map request below.
        radiusSeekBar = view.findViewById(R.id.radius_slider);
        infoButton = view.findViewById(R.id.RegionSetterInfo);

        SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.region_map);

        if (supportMapFragment != null) {
            supportMapFragment.getMapAsync(RegionSetterFragment.this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Built from the fields loaded in onCreate. showSavedRegion runs only for a non-null
        // result, and it is what first assigns regionCircle, which the listeners below use.
        final Optional<Marker> savedMarker = Optional.ofNullable(regionMarker = googleMap.addMarker(new MarkerOptions()
                .position(new LatLng( latitude, longitude ))
                .draggable(true)
                .icon( BitmapDescriptorFactory.defaultMarker( 270f ) )));

        savedMarker.ifPresent(saved -> showSavedRegion( googleMap, saved ));

        // Called before the change listener is attached, so restoring the saved progress triggers
        // neither a circle update nor a save.
        radiusSeekBar.setProgress(radiusProgress);

        googleMap.setOnMapLongClickListener(latLng -> placeRegionAt( googleMap, latLng ));

        // Circle Marker Drag event
        googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker dragged) {
                // During a drag the circle is removed and re-added at the marker's current
                // position in the active style, but nothing is saved until the drag ends.
                regionCircle.remove();
                CircleOptions circleOptions = new CircleOptions().center(dragged.getPosition())
                        .radius(radiusMeters);
                styleActive( circleOptions );
                regionCircle = googleMap.addCircle(circleOptions);
            }

            @Override
            public void onMarkerDragEnd(Marker dragged) {
                // Only this drag callback persists the region; regionMarker is set to the dragged
                // one first because saveRegion reads its position.
                regionCircle.remove();
                CircleOptions circleOptions = new CircleOptions().center(dragged.getPosition())
                        .radius(radiusMeters);
                styleInactive( circleOptions );
                regionCircle = googleMap.addCircle(circleOptions);
                regionMarker = dragged;
                saveRegion();
            }

            @Override
            public void onMarkerDragStart(Marker dragged) {
                regionCircle.remove();
                CircleOptions circleOptions = new CircleOptions().center(dragged.getPosition())
                        .radius(radiusMeters);
                styleActive( circleOptions );
                regionCircle = googleMap.addCircle(circleOptions);
            }
        });

        // Seekbar change event
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Update the region radius on map
                radiusProgress = progress;
                // Example: progress 50 gives 50 * 10000 + 500000 = 1000000 metres, and progress 0
                // gives the minimum of 500000.
                radiusMeters = radiusProgress * 10000 + 500000;
                // The existing circle is only resized. The change is saved in onStopTrackingTouch,
                // so progress changes that aren't driven by touch tracking update the map without
                // saving.
                regionCircle.setRadius(radiusMeters);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                saveRegion();
                // The radius is converted to kilometres before formatting; for example 820000
                // metres is passed as 820.0, together with the saved measuring units.
                Toast.makeText(context, "Radius: " + EarthquakeFormatter.formatDistanceWithUnit( radiusMeters / 1000.0, measuringUnits, "0" ), Toast.LENGTH_SHORT).show();
            }
        });

        // Info Button
        infoButton.setOnClickListener(this::showInfoDialog);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Asks for notification permission through the helper each time the fragment attaches,
        // with the result going to permissionLauncher.
        new NotificationPermissionHelper( context, permissionLauncher).requestNotificationPermission();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs after onAttach, so the preferences used below are already set.
        LatLng latLng = TimeZoneLongitude.getLatLngForRegion( "EarthquakeRegionSetterFragment::onCreate" );
        // With nothing saved yet, the position falls back to the one from TimeZoneLongitude.
        latitude = preferences.getFloat("REGION_SETTER_USER_LATITUDE", Double.valueOf(latLng.latitude).floatValue());
        longitude = preferences.getFloat("REGION_SETTER_USER_LONGITUDE", Double.valueOf(latLng.longitude).floatValue());
        radiusMeters = preferences.getInt("REGION_SETTER_USER_RADIUS", 820000);
        // Integer division truncates, so a saved radius of 825000 maps to progress 32, the same as
        // 820000.
        radiusProgress = ( radiusMeters - 500000 ) / 10000;
        // Byte.parseByte throws a NumberFormatException if the saved units string is not a whole
        // number in byte range.
        measuringUnits = Byte.parseByte(preferences.getString("PREF_MEASURING_UNITS", EarthquakeFormatter.measuringUnits));
    }
}
