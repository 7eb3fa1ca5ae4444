/*
 * Robolectric tests of the quake details screen and the banner. Each details test writes region
 * preferences and opens EarthquakeSelectionActivity with a quake that has gone through a parcel
 * round trip. It then finds the details fragment in the pager and waits until the map holds both
 * KML layers. Clicks go through the fragment's views, followed by idling the main looper, and
 * dialogs are read back as the latest one shown. The tests check the bound text lines, map
 * markers, circle, lines, camera and type, the clipboard, help dialogs, started intents, dialog
 * choices kept in the view model, and how often banners appear.
 */
package com.privafen.apps.earthquake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;


import app.earthquake.dao.QuakeViewModelFactory;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    /**
     * Place of the test quake; the copy test expects only the part after "10 km SW of ".
     */
    private static final String BANFF = "10 km SW of Banff, Alberta, Canada";
    /**
     * Where the marker of the TestSupport quake lands, according to the marker and camera
     * assertions.
     */
    private static final LatLng QUAKE = new LatLng(35, 139);
    /**
     * Centre of the monitored region written by openDetails.
     */
    private static final LatLng REGION = new LatLng(36.5, 140.25);

    private final Context context = TestSupport.startApp();
    /**
     * Set by openDetails for the helpers and assertions that run after it.
     */
    private EarthquakeMapFragment2 details;
    private GoogleMap map;

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    /** Opens the details screen with the quake parcelled into the intent, as Android hands it over. */
    static EarthquakeSelectionActivity open(Context context, Earthquake quake) {
        Intent intent = new Intent(context, EarthquakeSelectionActivity.class)
                .putExtra("INTENT_PARAM_KEY_EARTHQUAKE", quake);
        // Writing the intent to a parcel and reading it back makes the quake go through its
        // Parcelable code, as it would when Android delivers the intent.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        EarthquakeSelectionActivity activity =
                Robolectric.buildActivity(EarthquakeSelectionActivity.class, intent).setup().get();
        // Lets work posted by the new activity finish before the tests inspect it.
        TestSupport.idle();
        return activity;
    }

    /** The details tab of a quake, with monitoring of the region around REGION on or off. */
    private EarthquakeSelectionActivity openDetails(int flags, boolean monitoring) throws Exception {
        // commit writes at once, so the activity opened next reads these values; the 500000 m
        // radius is the circle radius asserted later.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("PREF_MONITORING_REGION", monitoring)
                .putFloat("REGION_SETTER_USER_LATITUDE", (float) REGION.latitude)
                .putFloat("REGION_SETTER_USER_LONGITUDE", (float) REGION.longitude)
                .putInt("REGION_SETTER_USER_RADIUS", 500000).commit();
        EarthquakeSelectionActivity activity = open(context, TestSupport.quake("us1", 5.1, BANFF, flags));
        // "f0" is the tag FragmentStateAdapter gives the fragment at position 0.
        details = (EarthquakeMapFragment2) activity.getSupportFragmentManager().findFragmentByTag("f0");
        map = ((SupportMapFragment) details.getChildFragmentManager()
                .findFragmentById(R.id.earthquake_map)).getMap();
        // Both KML layers: 2 + 2 lines and 1 + 1 points, added from worker threads.
        int line = monitoring ? 1 : 0;
        // Four layer lines, plus the quake-to-region line when monitoring; the three markers are
        // the quake's plus one point from each layer.
        TestSupport.await(() -> map.getPolylines().size() == 4 + line && map.getMarkers().size() == 3, "KML layers");
        return activity;
    }

    private void click(int id) {
        details.getView().findViewById(id).performClick();
        // Runs work posted by the click before the caller checks the results.
        TestSupport.idle();
    }

    private static String texts(View view) {
        // Each text view adds its text and a newline, so a check for "Magnitude: 5.1" followed by
        // a newline matches whole lines and would not pass on "Magnitude: 5.15".
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        // Visits children depth first in layout order; views that are neither text views nor
        // groups add nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void detailsShowTheQuakeItsMarkerTheRegionAndTheLayers() throws Exception {
        // Flagged quake with monitoring on.
        openDetails(1, true);
        String shown = texts(details.getView());
        for (String line : new String[] {"Magnitude: 5.1", "Place: " + BANFF, "Depth: 10.0 km",
                "Distance from region: 120 km", "Latitude: 35.0000", "Felt reports: 12", "CDI: 3.4",
                "MMI: 5.6", "Alert: green", "Status: reviewed", "Tsunami: 0", "Significance: 450",
                "Network: us", "Code: 7000abcd", "Ids: us7000abcd", "Sources: us", "Types: origin",
                "Stations: 30", "Dmin: 1.5", "RMS: 0.8", "Gap: 20.0", "Magnitude type: mww",
                "Event type: earthquake"}) {
            assertTrue(line, shown.contains(line + "\n"));
        }
        // A flagged quake gets a marker with hue 0 and the camera centres on it at zoom 4.
        assertEquals(QUAKE, map.getMarkers().get(0).getPosition());
        assertEquals(0f, map.getMarkers().get(0).getIcon().getHue(), 0);
        assertEquals(QUAKE, map.getCameraTarget());
        assertEquals(4f, map.getCameraZoom(), 0);
        // The circle shows the monitored region with the radius from the preferences, and the
        // first line joins the quake to the region centre.
        assertEquals(REGION, map.getCircles().get(0).getCenter());
        assertEquals(500000, map.getCircles().get(0).getRadius(), 0);
        assertEquals(Arrays.asList(QUAKE, REGION), map.getPolylines().get(0).getPoints());
    }

    @Test
    public void withoutMonitoringTheRegionIsNotDrawnAndItsLayerBoxesAreOff() throws Exception {
        openDetails(0, false);
        // An unflagged quake gets hue 330 instead of 0.
        assertEquals(330f, map.getMarkers().get(0).getIcon().getHue(), 0);
        assertTrue(map.getCircles().isEmpty());

        click(R.id.settings_filter_selector);
        View box3 = latest().findViewById(R.id.map_option_3);
        CheckBox box4 = latest().findViewById(R.id.map_option_4);
        // Without monitoring, region layer boxes 3 and 4 are disabled and box 4 is unchecked.
        assertFalse(box3.isEnabled() || box4.isEnabled() || box4.isChecked());
    }

    @Test
    public void mapTypeButtonCyclesTheMapTypesAndTintsTheMapButtons() throws Exception {
        openDetails(1, false);
        ImageButton filter = details.getView().findViewById(R.id.settings_filter_selector);
        // Map type constants are 1 normal, 2 satellite, 3 terrain and 4 hybrid, so the clicks step
        // normal to terrain to satellite to hybrid and back to normal.
        for (int type : new int[] {3, 2, 4, 1}) {
            click(R.id.map_type_selector);
            assertEquals(type, map.getMapType());
            // Only terrain's tint is checked inside the loop; after the full cycle the normal tint
            // is back.
            if (type == 3) assertEquals(tint(R.color.map_tint_terrain), filter.getColorFilter());
        }
        assertEquals(tint(R.color.map_tint_normal), filter.getColorFilter());
    }

    private PorterDuffColorFilter tint(int color) {
        // assertEquals on filters relies on PorterDuffColorFilter comparing colour and mode.
        return new PorterDuffColorFilter(context.getColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    @Test
    public void copyFillsTheClipboardAndEachHelpTopicOpensItsOwnDialog() throws Exception {
        openDetails(1, false);
        click(R.id.copy_location);
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        // Only the locality after "10 km SW of " is copied, and a dialog confirms it in quotes
        // followed by the text_copied string.
        assertEquals("Banff, Alberta, Canada", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(texts(latest().getWindow().getDecorView())
                .contains("\"Banff, Alberta, Canada\" " + context.getString(R.string.text_copied)));

        // Titles are the help_title_* strings, each paired with the message 34 ids below it.
        Resources res = context.getResources();
        Map<String, String> messages = new HashMap<>();
        // Runs over a range of resource ids; an id whose title or paired message does not exist
        // throws NotFoundException and is skipped.
        for (int id = R.string.help_title_latitude; id <= R.string.help_title_felt; id++) {
            try {
                messages.put(res.getString(id), res.getString(id - 34));
            } catch (Resources.NotFoundException unused) {
                // ids without a pinned help title
            }
        }
        Set<String> titles = new HashSet<>();
        // Each of the 23 help buttons must open a dialog whose title has not been seen before and
        // whose message is the one paired with that title.
        for (int i = 1; i <= 23; i++) {
            click(res.getIdentifier("topic_" + i, "id", context.getPackageName()));
            AlertDialog dialog = latest();
            // The title view is the first child of the AppCompat top panel.
            String title = ((TextView) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.topPanel))
                    .getChildAt(0)).getText().toString();
            assertTrue(title, titles.add(title));
            assertEquals(messages.get(title), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        }
    }

    @Test
    public void actionButtonsOpenMapSearchNearestPlacesAndShare() throws Exception {
        Activity activity = openDetails(1, false);
        // The report button offers one list row per options_keywords entry.
        click(R.id.export_report);
        assertEquals(context.getResources().getStringArray(R.array.options_keywords).length,
                latest().getListView().getAdapter().getCount());

        click(R.id.export_csv);
        // The CSV button starts a view of the region-info event page for the quake id us1.
        assertEquals("https://earthquake.usgs.gov/earthquakes/eventpage/us1/region-info",
                TestSupport.nextStarted(activity).getDataString());

        click(R.id.export_kml);
        // The KML button starts a share chooser whose text holds the magnitude between asterisks,
        // followed by the place.
        Intent chooser = TestSupport.nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getStringExtra(Intent.EXTRA_TEXT).contains("*5.1*, " + BANFF));
    }

    @Test
    public void mapStyleDialogZoomsAroundTheQuakeMakesTheMapTallerAndDims() throws Exception {
        openDetails(1, false);
        click(R.id.location_selector);
        // Map style option 7 centres on the quake at zoom 12, and option 2 zooms out to 3.
        latest().findViewById(R.id.radioButtonMap7).performClick();
        assertEquals(QUAKE, map.getCameraTarget());
        assertEquals(12f, map.getCameraZoom(), 0);
        latest().findViewById(R.id.radioButtonMap2).performClick();
        assertEquals(3f, map.getCameraZoom(), 0);

        View shownMap = details.getView().findViewById(R.id.earthquake_map);
        // The taller-map box sets the map height to 600 dp in pixels; unchecking it later returns
        // the height to 300 dp.
        latest().findViewById(R.id.checkBoxTransparentStyle).performClick();
        TestSupport.idle();
        assertEquals(EarthquakeDialogs.dp600ToPixels(context), shownMap.getHeight());
        ((SeekBar) latest().findViewById(R.id.seekBar)).setProgress(0);
        // Seek bar at 0 removes the dimming.
        assertEquals(0f, latest().getWindow().getAttributes().dimAmount, 0);
        // The positive button keeps the choices, as the reopened dialog shows.
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        click(R.id.location_selector);
        CheckBox taller = latest().findViewById(R.id.checkBoxTransparentStyle);
        assertTrue(taller.isChecked());
        assertEquals(0, ((SeekBar) latest().findViewById(R.id.seekBar)).getProgress());
        taller.performClick();
        TestSupport.idle();
        assertEquals(EarthquakeDialogs.dp300ToPixels(context), shownMap.getHeight());
    }

    @Test
    public void layersDialogTogglesTheLayersKeepsTheChoiceAndOpensHelp() throws Exception {
        Activity activity = openDetails(1, true);
        click(R.id.settings_filter_selector);
        // Unchecking all four layer boxes removes every line and the circle, leaving only the
        // quake marker.
        for (int box : new int[] {R.id.map_option_1, R.id.map_option_2, R.id.map_option_3, R.id.map_option_4}) {
            latest().findViewById(box).performClick();
        }
        TestSupport.idle();
        assertTrue(map.getPolylines().isEmpty() && map.getCircles().isEmpty());
        assertEquals(1, map.getMarkers().size());
        ((SeekBar) latest().findViewById(R.id.level_control)).setProgress(9);
        // Level 9 gives a dim amount of 0.6.
        assertEquals(0.6f, latest().getWindow().getAttributes().dimAmount, 0);

        // The neutral button opens help_url.
        latest().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.idle();
        assertEquals(context.getString(R.string.help_url), TestSupport.nextStarted(activity).getDataString());

        click(R.id.settings_filter_selector);
        CheckBox box1 = latest().findViewById(R.id.map_option_1);
        // Reopened, the dialog remembers boxes 1 and 4 as off.
        assertFalse(box1.isChecked() || ((CheckBox) latest().findViewById(R.id.map_option_4)).isChecked());
        box1.performClick();
        latest().findViewById(R.id.map_option_3).performClick();
        // Turning boxes 1 and 3 back on restores two lines and the circle. The choice lives in the
        // application's QuakeViewModel, so it outlasts the dialog.
        TestSupport.await(() -> map.getPolylines().size() == 2, "the first KML layer again");
        assertEquals(1, map.getCircles().size());
        DisplayToggles kept = QuakeViewModelFactory.create(activity.getApplication()).getFilterState();
        assertTrue(kept.getShowLabels() && kept.getShowMarkers() && !kept.getShowTiles() && !kept.getShowCircles());
    }

    /** Shows the banner stand-in n times by chance; returns how many banners the container got. */
    private static int banners(Activity activity, int container, int tries) {
        // Counts only children added during this call, and checks that every child of the
        // container is an AdView.
        ViewGroup ads = activity.findViewById(container);
        int before = ads.getChildCount();
        for (int i = 0; i < tries; i++) new AdLoader(activity).maybeShowAd();
        for (int i = 0; i < ads.getChildCount(); i++) assertTrue(ads.getChildAt(i) instanceof AdView);
        return ads.getChildCount() - before;
    }

    @Test
    public void bannerComesByChanceOnlyAfterTheEulaIsAccepted() throws Exception {
        EarthquakeMainActivity main = TestSupport.launchMain(context).get();
        // Before the EULA is accepted, 200 tries add no banner.
        assertEquals(0, banners(main, R.id.ad_view_1, 200));
        // The latest dialog is the EULA shown by the main activity; accepting it allows banners.
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        int shown = banners(main, R.id.ad_view_1, 200);
        // At chance 0.5, 200 tries average 100 with a standard deviation of about 7.1, so the
        // range 50 to 150 allows about seven deviations either way.
        assertTrue("chance 0.5: " + shown, shown > 50 && shown < 150);

        // The details activity has its own container, ad_view_2, and the earlier acceptance
        // carries over to it.
        EarthquakeSelectionActivity activity = open(context, TestSupport.quake("us2", 4.6, BANFF, 0));
        shown = banners(activity, R.id.ad_view_2, 200);
        assertTrue("chance 0.5: " + shown, shown > 50 && shown < 150);
    }
}
