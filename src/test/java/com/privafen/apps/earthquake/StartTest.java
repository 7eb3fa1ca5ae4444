/*
 * Robolectric tests of the first start. The EULA shows until it is accepted. Its OK button stores
 * the accepted flag and seeded defaults (lower bound, filter, radius and monitoring) and starts
 * the region setter. Its neutral button finishes the activity, and a stored accepted flag keeps
 * the dialog from showing again.
 */
package com.privafen.apps.earthquake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context context = TestSupport.startApp();

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void firstStartShowsEulaAndOkSeedsSettingsAndOpensRegionSetter() {
        // acceptEula is not called, so this is a true first start and the EULA must be the latest
        // dialog.
        EarthquakeMainActivity activity = TestSupport.launchMain(context).get();
        AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(eula);
        assertTrue(eula.isShowing());

        eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // "eula_1.0" is the key acceptEula also writes, built from the version name.
        assertTrue(prefs.getBoolean("eula_1.0", false));
        assertEquals("4pt5", prefs.getString("PREF_DATA_LOWER_BOUND", null));
        assertEquals("4.45", prefs.getString("PREF_MAG_FILTER", null));
        assertEquals(820000, prefs.getInt("REGION_SETTER_USER_RADIUS", 0));
        assertTrue(prefs.getBoolean("PREF_MONITORING_REGION", false));
        assertFalse(eula.isShowing());
        // Monitoring is seeded on, so the first activity started after OK is the region setter.
        Intent started = TestSupport.nextStarted(activity);
        assertEquals(EarthquakeRegionSetterActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void cancelClosesTheAppAndAcceptedEulaIsNotShownAgain() {
        EarthquakeMainActivity activity = TestSupport.launchMain(context).get();
        AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button acts as the cancel; the test expects it to finish the activity.
        eula.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.idle();
        assertTrue(activity.isFinishing());

        // Clearing the remembered dialog first means the null below proves the second launch
        // showed none.
        ShadowDialog.reset();
        TestSupport.acceptEula(context);
        TestSupport.launchMain(context);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
