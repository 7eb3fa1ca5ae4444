/*
 * Robolectric tests of the settings tab of the main activity. launch routes the feed host locally,
 * accepts the EULA and starts the main activity; openSettings then pages the ViewPager2 to
 * position 2 and takes the preferences fragment tagged "f2". The tests check that the magnitude
 * and day lists follow the chosen lower bound, and that auto-update follows the chosen day window.
 * They also cover reset restoring defaults, the notification permission request and the
 * region-monitoring switch, the refresh and deselection on leaving the tab, and the about dialog.
 */
package com.privafen.apps.earthquake;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.earthquake.dao.EarthquakeViewModelFactory;

import feedstub.FeedServer;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * JUnit builds a new instance for every test, so this initializer runs startApp again before
     * each one.
     */
    private final Context context = TestSupport.startApp();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private ActivityController<EarthquakeMainActivity> controller;
    private EarthquakeMainActivity activity;
    private ViewPager2 pager;
    private EarthquakePreferencesFragment settings;

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    /** Starts past the EULA; the update worker's feed requests stay on this machine. */
    private void launch() {
        // Routing must happen before launchMain, because starting the activity can already enqueue
        // the update worker.
        FeedServer.routeFeedHostHere();
        TestSupport.acceptEula(context);
        controller = TestSupport.launchMain(context);
        activity = controller.get();
    }

    private void openSettings() {
        launch();
        pager = activity.findViewById(R.id.main_view_pager);
        // Passing false skips the smooth scroll, so the single idle that follows is enough to
        // create the page.
        pager.setCurrentItem(2, false);
        TestSupport.idle();
        // FragmentStateAdapter tags the page at position 2 as "f2".
        settings = (EarthquakePreferencesFragment) activity.getSupportFragmentManager().findFragmentByTag("f2");
    }

    private ListPreference list(String key) {
        return settings.findPreference(key);
    }

    private CheckBoxPreference autoUpdate() {
        return settings.findPreference("PREF_AUTO_UPDATE");
    }

    /**
     * Checks both the entry values the list now offers and the value actually stored.
     */
    private void assertValues(String key, int valuesId, String value) {
        assertArrayEquals(context.getResources().getStringArray(valuesId), list(key).getEntryValues());
        assertEquals(value, prefs.getString(key, null));
    }

    @Test
    public void dependentChoicesFollowTheLowerBoundAndTheDayWindow() {
        // Seeds a 1pt0 lower bound with a matching 2.45 filter, so the screen opens on the 1pt0
        // value sets.
        prefs.edit().putString("PREF_DATA_LOWER_BOUND", "1pt0").putString("PREF_MAG_FILTER", "2.45").commit();
        openSettings();
        assertValues("PREF_MAG_FILTER", R.array.eqt_mag_filter_1_0_values, "2.45");
        assertValues("PREF_PAST_NUM_DAYS", R.array.eqt_num_of_days_3_values, "1");
        // At lower bound 1pt0, auto-update is both disabled and unchecked.
        assertFalse(autoUpdate().isEnabled() || autoUpdate().isChecked());

        // Raising the lower bound to 4pt5 swaps both value sets. It moves the filter to 4.45 and
        // re-enables and checks auto-update together with its frequency.
        list("PREF_DATA_LOWER_BOUND").setValue("4pt5");
        assertValues("PREF_MAG_FILTER", R.array.eqt_mag_filter_4_5_values, "4.45");
        assertValues("PREF_PAST_NUM_DAYS", R.array.eqt_num_of_days_2_values, "1");
        assertTrue(autoUpdate().isEnabled() && autoUpdate().isChecked());
        assertTrue(list("PREF_UPDATE_FREQ").isEnabled());

        list("PREF_PAST_NUM_DAYS").setValue("7");
        // Choosing 7 days disables auto-update and writes false. The getter's default of true
        // makes sure the key was really written rather than missing.
        assertFalse(autoUpdate().isEnabled() || prefs.getBoolean("PREF_AUTO_UPDATE", true));
        assertFalse(list("PREF_UPDATE_FREQ").isEnabled());

        // "All" stores the lowest filter "-10" and turns auto-update off again.
        list("PREF_DATA_LOWER_BOUND").setValue("All");
        assertValues("PREF_MAG_FILTER", R.array.eqt_mag_filter_all_values, "-10");
        assertValues("PREF_PAST_NUM_DAYS", R.array.eqt_num_of_days_1_values, "1");
        assertFalse(autoUpdate().isEnabled() || autoUpdate().isChecked());
    }

    @Test
    public void resetAllRestoresTheDefaults() {
        // Seeds every setting away from its default so that the reset has something to undo for
        // each one.
        prefs.edit().putString("PREF_DATA_LOWER_BOUND", "2pt5").putString("PREF_PAST_NUM_DAYS", "7")
                .putBoolean("PREF_AUTO_UPDATE", false).putString("PREF_UPDATE_FREQ", "180")
                .putString("PREF_MAG_FILTER", "4.95").putString("PREF_MEASURING_UNITS", "1")
                .putString("PREF_INITIAL_LOAD_SORTING", "magnitude")
                .putString("PREF_PLACE_TAB_SEARCH_SUPPLIER", "eco_is").commit();
        openSettings();
        Preference reset = settings.findPreference("PREF_RESET");
        // The reset preference only opens a confirmation; nothing changes until its positive
        // button is clicked and the posted work is idled.
        reset.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        // All nine values go into one string so that a failure shows them together. Each getter
        // default differs from its expected value (for example false for auto-update, true for
        // monitoring), so every key must really be written.
        assertEquals("4pt5 1 true 60 4.45 0 event_time wiki_p false", prefs.getString("PREF_DATA_LOWER_BOUND", "")
                + " " + prefs.getString("PREF_PAST_NUM_DAYS", "") + " " + prefs.getBoolean("PREF_AUTO_UPDATE", false)
                + " " + prefs.getString("PREF_UPDATE_FREQ", "") + " " + prefs.getString("PREF_MAG_FILTER", "")
                + " " + prefs.getString("PREF_MEASURING_UNITS", "")
                + " " + prefs.getString("PREF_INITIAL_LOAD_SORTING", "")
                + " " + prefs.getString("PREF_PLACE_TAB_SEARCH_SUPPLIER", "")
                + " " + prefs.getBoolean("PREF_MONITORING_REGION", true));
        // Beyond the stored values, the fragment's own list entries and enabled state must follow
        // the reset too.
        assertValues("PREF_MAG_FILTER", R.array.eqt_mag_filter_4_5_values, "4.45");
        assertTrue(list("PREF_UPDATE_FREQ").isEnabled());
    }

    @Test
    public void attachAsksForNotificationsAndMonitoringOnOpensTheRegionSetter() {
        openSettings();
        // Attaching the settings fragment asks for the notification permission without any click.
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        TestSupport.nextStarted(activity); // the permission request's own intent

        // The first click turns monitoring on and starts the region setter. The second click turns
        // it off and starts nothing.
        settings.findPreference("PREF_MONITORING_REGION").performClick();
        assertTrue(prefs.getBoolean("PREF_MONITORING_REGION", false));
        assertEquals(EarthquakeRegionSetterActivity.class.getName(),
                TestSupport.nextStarted(activity).getComponent().getClassName());
        settings.findPreference("PREF_MONITORING_REGION").performClick();
        assertNull(TestSupport.nextStarted(activity));

        // Once the activity is destroyed, turning monitoring on directly in the preferences must
        // not start the region setter.
        controller.pause().stop().destroy();
        prefs.edit().putBoolean("PREF_MONITORING_REGION", true).commit();
        assertNull(TestSupport.nextStarted(activity));
    }

    /**
     * Collects the ids of all work infos under the unique name, so a new enqueue shows up as an id
     * not seen before.
     */
    private Set<String> updateWork() throws Exception {
        Set<String> ids = new HashSet<>();
        for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosForUniqueWork("eqt_unique_work_name").get()) {
            ids.add(info.getId().toString());
        }
        return ids;
    }

    @Test
    public void leavingTheTabRefreshesAndClearsTheSelection() throws Exception {
        openSettings();
        EarthquakeViewModel viewModel = EarthquakeViewModelFactory.create(activity.getApplication());
        // A real selection is made so that the reset to the placeholder can be observed.
        viewModel.selectEarthquake(TestSupport.quake("us1", 5.0, "Place", 0));
        Set<String> before = updateWork();

        pager.setCurrentItem(0, false);
        TestSupport.idle();
        // Leaving the tab replaces the selection with the "EQT_DUMMY" placeholder.
        assertEquals("EQT_DUMMY", viewModel.getSelectedEarthquake().getId());
        // containsAll is false only if at least one current id is new, which proves that leaving
        // the tab enqueued the work again.
        assertFalse(before.containsAll(updateWork()));
    }

    @Test
    public void aboutShowsTheVersionAndItsInfoDialogToggles() {
        launch();
        activity.findViewById(R.id.info).performClick();
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("About", ((TextView) about.findViewById(R.id.aboutTitle)).getText().toString());
        assertEquals(context.getString(R.string.p_about_message),
                ((TextView) about.findViewById(R.id.aboutMessage)).getText().toString());
        // Reads "Version 1.0", the same version name the EULA key is built from.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.aboutVersion)).getText().toString());
        assertEquals(context.getString(R.string.p_about_creator),
                ((TextView) about.findViewById(R.id.aboutCreator)).getText().toString());

        // The neutral button closes the about dialog and opens a second, info dialog.
        about.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.idle();
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(about.isShowing());
        View message = info.findViewById(R.id.diagmessage4);
        View summary = info.findViewById(R.id.dialogsummary4);
        // The info button toggles the fourth message and its summary in turn. The first click
        // hides the message and shows the summary; the second click restores them.
        info.findViewById(R.id.infoButton).performClick();
        assertEquals(View.GONE, message.getVisibility());
        assertEquals(View.VISIBLE, summary.getVisibility());
        info.findViewById(R.id.infoButton).performClick();
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.GONE, summary.getVisibility());
    }
}
