/*
 * Checks the map tab of the main screen: quake markers and their colours, the region marker and
 * circle, camera moves, the line from a selected quake to the region, and the buttons and
 * info-window clicks that centre the map or open details. openMap stores the quakes, writes a
 * region of 820,000 m around REGION, launches the main activity, switches the pager to page 1 and
 * returns the map once its first markers arrive. The view model from EarthquakeViewModelFactory is
 * shared with the activity, so a selection made through it reaches the map just as a list tap
 * would.
 */
package com.privafen.apps.earthquake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.viewpager2.widget.ViewPager2;

import app.earthquake.dao.EarthquakeViewModelFactory;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * The region centre that openMap writes; the tests expect it as the region marker's position,
     * the circle's centre and the starting camera target.
     */
    private static final LatLng REGION = new LatLng(30, 140);
    /**
     * The position the tests expect for every quake that TestSupport.quake builds.
     */
    private static final LatLng QUAKE = new LatLng(35, 139);
    private final Context context = TestSupport.startApp();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private final EarthquakeViewModel viewModel = EarthquakeViewModelFactory.create((Application) context);
    private EarthquakeMainActivity activity;
    private View fragmentView;

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    /** Stores the quakes, sets a region of 820 km at 30, 140, opens the map tab and returns its map. */
    private GoogleMap openMap(boolean monitoring, Earthquake... quakes) throws Exception {
        TestSupport.acceptEula(context);
        // Coordinates are stored as floats and the radius as an int in metres; 820,000 m is shown
        // as 510 miles under unit preference 1.
        prefs.edit().putBoolean("PREF_MONITORING_REGION", monitoring)
                .putFloat("REGION_SETTER_USER_LATITUDE", 30f).putFloat("REGION_SETTER_USER_LONGITUDE", 140f)
                .putInt("REGION_SETTER_USER_RADIUS", 820000).commit();
        EarthquakeDatabase.getInstance(context).earthquakeDao().saveQuakes(Arrays.asList(quakes));
        activity = TestSupport.launchMain(context).get();
        ((ViewPager2) activity.findViewById(R.id.main_view_pager)).setCurrentItem(1, false);
        // Switching the page without animation and idling lets the pager create the map fragment,
        // which ViewPager2's adapter tags f plus the item id, here f1.
        TestSupport.idle();
        EarthquakeMapFragment fragment =
                (EarthquakeMapFragment) activity.getSupportFragmentManager().findFragmentByTag("f1");
        fragmentView = fragment.requireView();
        GoogleMap map = ((SupportMapFragment) fragment.getChildFragmentManager()
                .findFragmentById(R.id.map)).getMap();
        // Markers are added after the stored quakes load asynchronously, so the map is returned
        // only once at least one marker is on it.
        TestSupport.await(() -> !map.getMarkers().isEmpty(), "the markers");
        return map;
    }

    private static Marker marker(GoogleMap map, String title) {
        // Finds a marker by title, or null when none matches, which the removal check relies on.
        return map.getMarkers().stream().filter(m -> title.equals(m.getTitle())).findFirst().orElse(null);
    }

    @Test
    public void markersRegionMarkerAndCircleFromStoredQuakes() throws Exception {
        prefs.edit().putString("PREF_MEASURING_UNITS", "1").commit();
        Earthquake far = TestSupport.quake("far", 6.2, "100 km N of Far", 0);
        far.setDistance(900_000);
        GoogleMap map = openMap(true, TestSupport.quake("near", 5.0, "12 km NNE of Near", 1), far,
                TestSupport.quake("small", 4.0, "Small", 0));

        // Three markers: near, far and the region marker; small, at 4.0, is not drawn.
        assertEquals(3, map.getMarkers().size());
        Marker near = marker(map, "M:5.0");
        assertEquals(QUAKE, near.getPosition());
        assertEquals("7 miles NNE of Near", near.getSnippet());
        // The quake built with 1 as its last argument is drawn with hue 0 and half alpha; far, at
        // 900,000 m and so beyond the 820,000 m radius, gets hue 330 and full alpha.
        assertEquals(0f, near.getIcon().getHue(), 0);
        assertEquals(0.5f, near.getAlpha(), 1e-6);
        Marker farMarker = marker(map, "M:6.2");
        assertEquals(330f, farMarker.getIcon().getHue(), 0);
        assertEquals(1f, farMarker.getAlpha(), 0);
        Marker region = marker(map, "My region");
        assertEquals(REGION, region.getPosition());
        // 820,000 m / 1,609.344 ≈ 509.5, shown rounded as 510 miles.
        assertEquals("Region radius: 510 miles", region.getSnippet());
        Circle circle = map.getCircles().get(0);
        assertEquals(REGION, circle.getCenter());
        assertEquals(820000, circle.getRadius(), 0);
        // With monitoring on, the camera starts on the region at zoom 4.
        assertEquals(REGION, map.getCameraTarget());
        assertEquals(4f, map.getCameraZoom(), 0);

        // Replacing the stored ids with far alone must remove near's marker on the next load,
        // leaving far and the region marker.
        EarthquakeDatabase.getInstance(context).earthquakeDao().saveIds(List.of("far"));
        TestSupport.await(() -> marker(map, "M:5.0") == null, "the removed marker");
        assertEquals(2, map.getMarkers().size());
    }

    @Test
    public void selectingFromListMovesCameraAndDrawsLineToRegion() throws Exception {
        Earthquake far = TestSupport.quake("far", 6.2, "Far", 0);
        GoogleMap map = openMap(true, TestSupport.quake("near", 5.0, "Near", 1), far);
        assertTrue(map.getPolylines().isEmpty());

        // Selecting moves the camera to the quake at zoom 4 and draws a line from the quake to the
        // region centre.
        viewModel.selectEarthquake(far);
        TestSupport.idle();
        assertEquals(QUAKE, map.getCameraTarget());
        assertEquals(4f, map.getCameraZoom(), 0);
        assertEquals(Arrays.asList(QUAKE, REGION), map.getPolylines().get(0).getPoints());

        // The next load keeps the selection: its line again, and the two buttons.
        EarthquakeDatabase.getInstance(context).earthquakeDao()
                .saveQuakes(List.of(TestSupport.quake("new", 4.6, "New", 0)));
        // Four markers mean the reload with new has been drawn: near, far, new and the region
        // marker.
        TestSupport.await(() -> map.getMarkers().size() == 4, "the next load");
        // The line is drawn again once, not doubled, and the centre button stays visible because
        // the selection survives the load.
        assertEquals(1, map.getPolylines().size());
        assertEquals(View.VISIBLE, fragmentView.findViewById(R.id.imgZoomIn).getVisibility());
    }

    @Test
    public void withoutMonitoringNoRegionAndCameraAtTimeZoneDefault() throws Exception {
        Earthquake near = TestSupport.quake("near", 5.0, "Near", 1);
        GoogleMap map = openMap(false, near);
        assertEquals(1, map.getMarkers().size());
        // Without monitoring, the quake that got hue 0 above gets hue 330, no circle is drawn, and
        // the camera falls back to the time-zone default at zoom 2.
        assertEquals(330f, map.getMarkers().get(0).getIcon().getHue(), 0);
        assertTrue(map.getCircles().isEmpty());
        assertEquals(TimeZoneLongitude.getDefaultLatLng(), map.getCameraTarget());
        assertEquals(2f, map.getCameraZoom(), 0);

        viewModel.selectEarthquake(near);
        TestSupport.idle();
        assertEquals(QUAKE, map.getCameraTarget());
        // With no region there is no line, though the camera still moves.
        assertTrue(map.getPolylines().isEmpty());
    }

    @Test
    public void markerClickShowsButtonsThatCentreAndOpenDetails() throws Exception {
        Earthquake near = TestSupport.quake("near", 5.0, "Near", 1);
        Earthquake far = TestSupport.quake("far", 6.2, "Far", 0);
        GoogleMap map = openMap(true, near, far);
        View centerButton = fragmentView.findViewById(R.id.imgZoomIn);
        View detailsButton = fragmentView.findViewById(R.id.imgZoomOut);
        // Both buttons stay hidden until a marker is clicked.
        assertEquals(View.GONE, centerButton.getVisibility());

        map.clickMarker(marker(map, "M:5.0"));
        assertEquals(View.VISIBLE, centerButton.getVisibility());
        assertEquals(View.VISIBLE, detailsButton.getVisibility());
        assertEquals("near", viewModel.getSelectedEarthquake().getId());

        viewModel.selectEarthquake(far);
        TestSupport.idle();
        // The camera is moved away first, so the centre click can be seen to move it back.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(REGION, 9));
        Marker farMarker = marker(map, "M:6.2");
        assertFalse(farMarker.isInfoWindowShown());
        // Centring goes to the selected quake, far, rather than the marker clicked earlier, at
        // zoom 4, and opens its info window.
        centerButton.performClick();
        assertEquals(farMarker.getPosition(), map.getCameraTarget());
        assertEquals(4f, map.getCameraZoom(), 0);
        assertTrue(farMarker.isInfoWindowShown());
        detailsButton.performClick();
        assertDetailsOf("far");
    }

    @Test
    public void infoWindowClicksOpenDetailsAndRegionDialog() throws Exception {
        GoogleMap map = openMap(true, TestSupport.quake("near", 5.0, "Near", 1));
        // Clicking a quake's info window opens its details directly, while the region marker's
        // info window opens a dialog with the region help text.
        map.clickInfoWindow(marker(map, "M:5.0"));
        assertDetailsOf("near");

        map.clickInfoWindow(marker(map, "My region"));
        TestSupport.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals(context.getString(R.string.textUserRegionInfo), message.getText().toString());
    }

    private void assertDetailsOf(String id) {
        // Reads the next activity started from the main activity and checks that it is the
        // selection screen carrying the given quake id, using the typed getParcelableExtra
        // overload.
        Intent intent = TestSupport.nextStarted(activity);
        assertEquals(EarthquakeSelectionActivity.class.getName(), intent.getComponent().getClassName());
        Earthquake eq = intent.getParcelableExtra("INTENT_PARAM_KEY_EARTHQUAKE", Earthquake.class);
        assertEquals(id, eq.getId());
    }
}
