/*
 * Helpers shared by all the app's tests. startApp runs from each test instance's field
 * initializer, so every test begins with a validated network and the manifest's providers started.
 * reset runs in @After and nulls static singletons through reflection, because their instances
 * stay bound to an earlier test's application. idle and await drive the paused main looper,
 * launchMain starts the main activity as the launcher would, and quake builds an Earthquake with
 * fixed values.
 */
package com.privafen.apps.earthquake;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.preference.PreferenceManager;
import androidx.startup.InitializationProvider;

import com.google.firebase.provider.FirebaseInitProvider;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Starts the app's providers as Android would, and resets what outlives a test. */
final class TestSupport {
    private TestSupport() {}

    /**
     * A validated network (WorkManager's CONNECTED constraint asks for one), then the manifest's
     * providers: WorkManager's initializer and Firebase's context holder.
     */
    static Context startApp() {
        ConnectivityManager connectivity =
                RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Capabilities without VALIDATED would leave work with a CONNECTED constraint waiting
        // forever.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // The authorities must match the manifest's provider entries, which are the package name
        // plus these suffixes.
        Robolectric.setupContentProvider(InitializationProvider.class,
                "com.privafen.apps.earthquake.androidx-startup");
        Robolectric.setupContentProvider(FirebaseInitProvider.class,
                "com.privafen.apps.earthquake.firebaseinitprovider");
        return RuntimeEnvironment.getApplication();
    }

    /** WorkManager, its initializer and the database keep static instances bound to an earlier test's app. */
    static void reset() throws Exception {
        // Pending main-looper tasks run before the database closes, so none of them meets a closed
        // instance.
        idle();
        // The private fields are read by name; if one is renamed, getDeclaredField throws and
        // tearDown fails.
        EarthquakeDatabase db = (EarthquakeDatabase) getStatic(EarthquakeDatabase.class, "instance");
        // The database is closed before its instance is dropped; instance may already be null when
        // a test never opened it.
        if (db != null) db.close();
        setStatic(EarthquakeDatabase.class, "instance", null);
        Class<?> work = Class.forName("androidx.work.impl.WorkManagerImpl");
        setStatic(work, "sDelegatedInstance", null);
        setStatic(work, "sDefaultInstance", null);
        setStatic(androidx.startup.AppInitializer.class, "sInstance", null);
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The settings the EULA's OK writes, so a start goes past the EULA. */
    static void acceptEula(Context context) {
        // commit writes synchronously, so an activity built right after sees the flag.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("eula_" + context.getString(R.string.versionName), true).commit();
    }

    static ActivityController<EarthquakeMainActivity> launchMain(Context context) {
        // The package manager supplies the same intent a launcher tap would send; this depends on
        // the manifest declaring a launcher activity.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<EarthquakeMainActivity> controller =
                Robolectric.buildActivity(EarthquakeMainActivity.class, launcher).setup();
        // setup only resumes the activity; idle then runs the work the start posted to the main
        // looper.
        idle();
        return controller;
    }

    static void idle() {
        // Robolectric's paused main looper runs only tasks that are due now; the clock does not
        // advance.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work runs on background threads). */
    static void await(BooleanSupplier condition, String what) throws InterruptedException {
        // The deadline is wall-clock time. With 10 ms sleeps this checks the condition up to about
        // 1000 times.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            idle();
            // The sleep gives background threads time to post their results before the looper is
            // idled again.
            Thread.sleep(10);
        }
    }

    static Intent nextStarted(Activity activity) {
        // Removes and returns the oldest started intent not yet read, or null when none remains;
        // each intent can be checked only once.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A quake with the given id, magnitude, place and region flag; other fields are plain values. */
    static Earthquake quake(String id, double magnitude, String place, int flags) {
        // The dates are fixed and 600 s apart (600000 ms). The URL is unique per id. The flags
        // value is narrowed to a byte, so values above 127 wrap negative.
        return new Earthquake(id, 35.0, 139.0, 10.0, magnitude, place, new Date(1_700_000_000_000L),
                new Date(1_700_000_600_000L), 540, "https://example.test/" + id, "", 12, 3.4, 5.6,
                "green", "reviewed", 0, 450, "us", "7000abcd", ",us7000abcd,", ",us,", ",origin,", 30,
                1.5, 0.8, 20.0, "mww", "earthquake", 120_000.0, (byte) flags);
    }
}
