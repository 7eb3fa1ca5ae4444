package com.privafen.apps.earthquake;

import viewmodel.EarthquakeViewModelProvider;

import Q1.b_2;

import S1.f_2;
import S1.g_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import f.c_2;

import java.util.Optional;

/**
 * Lets the user choose a region by tapping or dragging on the map and picking a radius. The center
 * and radius are stored in default shared preferences under the REGION_SETTER_USER_* keys, which
 * EarthquakeMapFragment2 reads back.
 */
public class RegionSetterFragment extends Fragment
        implements Q1.e_2 {

    private double latitude;
    private double longitude;
    private SharedPreferences preferences;
    private byte measuringUnits;
    private int radiusMeters;
    private f_2 marker;
    private int radiusProgress;
    private SeekBar radiusSeekBar;
    private S1.k_2 circle;
    private Context context;
    private ViewGroup container;
    private InfoDialog dialog;
    private ImageButton infoButton;

    /**
     * Registered in a field initializer because AndroidX accepts registerForActivityResult only
     * before the fragment is created; onAttach then passes it to NotificationPermissionHelper.
     */
    private final e.c_2 permissionLauncher =
            registerForActivityResult(new c_2(), RegionSetterFragment::permissionCallback);

    private static void permissionCallback(Boolean result) {
        onPermissionResult(result);
    }

    /**
     * Used by two of the drag callbacks; only the fill color differs from styleInactive.
     */
    private void styleActive(g_2 markerOptions) {
        markerOptions.L(ContextCompat.getColor(context, 2131099707)) // Marker fill
         .x(ContextCompat.getColor(context, 2131099706)) // Border
         .M(4f);
    }

    private void styleInactive(g_2 markerOptions) {
        markerOptions.L(ContextCompat.getColor(context, 2131099708)) // Marker fill
                .x(ContextCompat.getColor(context, 2131099706)) // Border
                .M(4f);
    }

    private static void onPermissionResult(Boolean result) {
    }

    private void showSavedRegion(final Q1.c_2 googleMap, final S1.k_2 _circleMarker) {
        googleMap.f(b_2.a(_circleMarker.a(), 2));
        g_2 markerOptions = new g_2().e(_circleMarker.a())
                .K(radiusMeters);

        styleInactive( markerOptions );

        marker = googleMap.a(markerOptions);
    }

    /**
     * Replaces circle and marker with new ones at the tapped point, then persists it. circle must
     * be assigned before saveRegion, because saveRegion reads its position.
     */
    private void placeRegionAt(final Q1.c_2 googleMap, final LatLng latLng) {
        googleMap.g();
        circle = googleMap.c(new S1.l_2()
                .R(latLng)
                .y(true)
                .N( S1.c_2.a( 270f ) ));

        g_2 markerOptions = new g_2().e(latLng)
                .K(radiusMeters);
        styleInactive( markerOptions );

        marker = googleMap.a(markerOptions);

        saveRegion();
    }

    private void showInfoDialog(View view) {
        String title = getString( 2131886449 );
        String message = getString( 2131886448 );

        dialog = new InfoDialog( requireActivity(), title, message, container );
        dialog.showDialog();
    }

    /**
     * Also refreshes the latitude and longitude fields. Coordinates are narrowed to float to match
     * putFloat, and apply writes asynchronously.
     */
    private void saveRegion(){
        latitude = circle.a().n;
        longitude = circle.a().o;

        final SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat("REGION_SETTER_USER_LATITUDE", Double.valueOf(latitude).floatValue());
        editor.putFloat("REGION_SETTER_USER_LONGITUDE", Double.valueOf(longitude).floatValue());
        editor.putInt("REGION_SETTER_USER_RADIUS", radiusMeters);
        editor.apply();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        return inflater.inflate(2131492925, container, false);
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

        EarthquakeViewModel eqModel = EarthquakeViewModelProvider.getInstance(requireActivity().getApplication());

        // Clearing the flag before refreshData makes one pending request refresh only once, even
        // across repeated pauses.
        if (eqModel.isPendingRefresh()) {
            eqModel.setPendingRefresh(false);
            eqModel.refreshData();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        radiusSeekBar = view.findViewById(R.id.radius_slider);
        infoButton = view.findViewById(R.id.RegionSetterInfo);

        SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.region_map);

        if (supportMapFragment != null) {
            supportMapFragment.X1(RegionSetterFragment.this);
        }
    }

    @Override
    public void f(Q1.c_2 googleMap) {
        // Built from the fields loaded in onCreate. showSavedRegion runs only for a non-null
        // result, and it is what first assigns marker, which the listeners below use.
        final Optional<S1.k_2> circleMarker = Optional.ofNullable(circle = googleMap.c(new S1.l_2()
                .R(new LatLng( latitude, longitude ))
                .y(true)
                .N( S1.c_2.a( 270f ) )));

        circleMarker.ifPresent(savedCircle -> showSavedRegion( googleMap, savedCircle ));

        // Progress is restored before the listener is attached, so this neither saves nor changes
        // the radius.
        radiusSeekBar.setProgress(radiusProgress);

        googleMap.q(latLng -> placeRegionAt( googleMap, latLng ));

        // Circle Marker Drag event
        googleMap.s(new Q1.c_2.h_2() {
            @Override
            public void a(S1.k_2 dragged) {
                marker.a();
                g_2 markerOptions = new g_2().e(dragged.a())
                        .K(radiusMeters);
                styleActive( markerOptions );
                marker = googleMap.a(markerOptions);
            }

            @Override
            public void e(S1.k_2 dragged) {
                // Only this drag callback persists the region; circle is set to the dragged one
                // first because saveRegion reads its position.
                marker.a();
                g_2 markerOptions = new g_2().e(dragged.a())
                        .K(radiusMeters);
                styleInactive( markerOptions );
                marker = googleMap.a(markerOptions);
                circle = dragged;
                saveRegion();
            }

            @Override
            public void f(S1.k_2 dragged) {
                marker.a();
                g_2 markerOptions = new g_2().e(dragged.a())
                        .K(radiusMeters);
                styleActive( markerOptions );
                marker = googleMap.a(markerOptions);
            }
        });

        // Seekbar change event
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Update marker or region radius on map
                radiusProgress = progress;
                // Linear mapping: 0 gives 500000 m, 32 gives the default 820000, and each step
                // adds 10000. Must stay the inverse of the formula in onCreate.
                radiusMeters = radiusProgress * 10000 + 500000;
                marker.b(radiusMeters);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                saveRegion();
                // Meters are divided by 1000.0 for the formatter, e.g. 820000 becomes 820.0.
                Toast.makeText(context, "Radius: " + EarthquakeConstants.formatDistanceWithUnit( radiusMeters / 1000.0, measuringUnits, "0" ), Toast.LENGTH_SHORT).show();
            }
        });

        // Info Button
        infoButton.setOnClickListener(this::showInfoDialog);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // onAttach runs before onCreate, so preferences is ready when onCreate reads the saved
        // region.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        new NotificationPermissionHelper( context, permissionLauncher).requestNotificationPermission();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LatLng latLng = UserLocations.getLatLngForRegion( "EarthquakeRegionSetterFragment::onCreate" );
        // With nothing saved yet, the position falls back to the one from UserLocations.
        latitude = preferences.getFloat("REGION_SETTER_USER_LATITUDE", Double.valueOf(latLng.n).floatValue());
        longitude = preferences.getFloat("REGION_SETTER_USER_LONGITUDE", Double.valueOf(latLng.o).floatValue());
        radiusMeters = preferences.getInt("REGION_SETTER_USER_RADIUS", 820000);
        // Inverse of the seek bar formula. Integer division rounds an off-step radius down, e.g.
        // 825000 gives 32, which maps back to 820000.
        radiusProgress = ( radiusMeters - 500000 ) / 10000;
        // Byte.parseByte throws NumberFormatException if the stored units string is not a
        // byte-sized integer.
        measuringUnits = Byte.parseByte(preferences.getString("PREF_MEASURING_UNITS", EarthquakeConstants.measuringUnits));
    }
}
