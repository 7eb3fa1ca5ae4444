/*
 * Robolectric tests of the region-setter screen. Each test accepts the EULA, builds
 * EarthquakeRegionSetterActivity, and takes the GoogleMap from the map fragment inside the pager
 * page tagged "f0". It then long-clicks, drags or moves the radius slider. It checks the marker
 * and circle drawn, the three region values in default SharedPreferences, the radius toast, the
 * help dialog, and the unique update work enqueued when the screen pauses. TestSupport.reset after
 * each test clears the static singletons the next test would otherwise inherit.
 */
package com.privafen.apps.earthquake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.work.WorkManager;

import app.earthquake.dao.EarthquakeViewModelFactory;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegionTest {
    /**
     * JUnit builds a new instance for every test, so this initializer prepares the network and
     * providers again before each one.
     */
    private final Context context = TestSupport.startApp();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private ActivityController<EarthquakeRegionSetterActivity> controller;
    private Fragment fragment;

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    private GoogleMap openRegionSetter() {
        TestSupport.acceptEula(context);
        // setup() drives the activity through create, start and resume. The idle that follows runs
        // the posted pager work that creates the first page.
        controller = Robolectric.buildActivity(EarthquakeRegionSetterActivity.class).setup();
        TestSupport.idle();
        // "f0" is the tag ViewPager2's FragmentStateAdapter gives the fragment at position 0.
        fragment = controller.get().getSupportFragmentManager().findFragmentByTag("f0");
        return ((SupportMapFragment) fragment.getChildFragmentManager()
                .findFragmentById(R.id.region_map)).getMap();
    }

    /**
     * The coordinates are stored as floats, so they are compared within 1e-4. A missing key reads
     * as 0 and fails unless 0 is expected.
     */
    private void assertSaved(double latitude, double longitude, int radius) {
        assertEquals(latitude, prefs.getFloat("REGION_SETTER_USER_LATITUDE", 0), 1e-4);
        assertEquals(longitude, prefs.getFloat("REGION_SETTER_USER_LONGITUDE", 0), 1e-4);
        assertEquals(radius, prefs.getInt("REGION_SETTER_USER_RADIUS", 0));
    }

    @Test
    public void placingAndDraggingStoreTheRegion() {
        GoogleMap map = openRegionSetter();
        TabLayout tabs = controller.get().findViewById(R.id.eqt_region_setter_activity_tab_layout);
        assertEquals(context.getString(R.string.title_tab_define_region), tabs.getTabAt(0).getText());
        // With nothing saved, the marker starts at the time zone's default point; only its
        // longitude is checked. The circle starts at 820000, the radius the EULA's OK also seeds.
        LatLng home = TimeZoneLongitude.getDefaultLatLng();
        assertEquals(home.longitude, map.getMarkers().get(0).getPosition().longitude, 1e-4);
        assertEquals(820000, map.getCircles().get(0).getRadius(), 0);

        // A long click both moves the region and saves it at once, keeping the current radius.
        map.longClickMap(new LatLng(10, 20));
        assertSaved(10, 20, 820000);
        Marker marker = map.getMarkers().get(0);
        // The long click moves the one marker rather than adding a second.
        assertEquals(1, map.getMarkers().size());
        assertTrue(marker.isDraggable());

        // Dragging saves the new center and moves the existing circle with it, so there is still
        // exactly one circle.
        map.dragMarker(marker, new LatLng(-5, 30));
        assertSaved(-5, 30, 820000);
        assertEquals(1, map.getCircles().size());
        assertEquals(new LatLng(-5, 30), map.getCircles().get(0).getCenter());
    }

    @Test
    public void savedRegionSliderSavesAndToastsRadiusAndHelpOpens() {
        // Units "1" make the toast below report miles.
        prefs.edit().putFloat("REGION_SETTER_USER_LATITUDE", 40f).putFloat("REGION_SETTER_USER_LONGITUDE", -120f)
                .putInt("REGION_SETTER_USER_RADIUS", 600000).putString("PREF_MEASURING_UNITS", "1").commit();
        GoogleMap map = openRegionSetter();
        assertEquals(new LatLng(40, -120), map.getMarkers().get(0).getPosition());
        SeekBar slider = fragment.requireView().findViewById(R.id.radius_slider);
        // The saved 600000 gives progress 10 and 700000 gives 20, so one step is 10000 between
        // these points.
        assertEquals(10, slider.getProgress());

        slider.setProgress(20);
        // The circle follows setProgress immediately. setProgress never calls onStopTrackingTouch,
        // so the test fires that callback itself before checking the save.
        assertEquals(700000, map.getCircles().get(0).getRadius(), 0);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertSaved(40, -120, 700000);
        // 700000 / 1609.344 ≈ 434.96, shown rounded as 435 miles.
        assertEquals("Radius: 435 miles", ShadowToast.getTextOfLatestToast());

        fragment.requireView().findViewById(R.id.RegionSetterInfo).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals(context.getString(R.string.region_setter_help_message), message.getText().toString());
    }

    @Test
    public void leavingRefreshesOnceWhenTheRegionChanged() throws Exception {
        GoogleMap map = openRegionSetter();
        WorkManager work = WorkManager.getInstance(context);
        // A pause and resume with no change to the region must enqueue no update work.
        controller.pause().resume();
        assertTrue(work.getWorkInfosForUniqueWork("eqt_unique_work_name").get().isEmpty());

        map.longClickMap(new LatLng(10, 20));
        // The factory gives the model whose pending-refresh flag the long click has just set.
        EarthquakeViewModel viewModel = EarthquakeViewModelFactory.create((Application) context);
        assertTrue(viewModel.isPendingRefresh());
        controller.pause();
        // Pausing consumes the flag and enqueues the unique work exactly once.
        assertFalse(viewModel.isPendingRefresh());
        assertEquals(1, work.getWorkInfosForUniqueWork("eqt_unique_work_name").get().size());
    }
}
