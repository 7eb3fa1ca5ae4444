/*
 * Drives the earthquake update worker against a local feed server and checks what it stores,
 * schedules and notifies. Each test writes feed files into a temporary folder that FeedServer
 * serves once routeFeedHostHere has run. It then runs the worker, either through the view model's
 * refreshData or directly with the periodic tag, and reads back the stored ids, the WorkManager
 * state and the shadowed notifications. JUnit builds a new instance per test, so the app,
 * preferences and DAO fields are fresh for each test, and tearDown closes the server before
 * TestSupport.reset.
 */
package com.privafen.apps.earthquake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.work.ListenableWorker.Result;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestListenableWorkerBuilder;

import app.earthquake.dao.EarthquakeDao;
import app.earthquake.dao.EarthquakeViewModelFactory;

import feedstub.FeedServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FetchTest {
    private final Application app = (Application) TestSupport.startApp();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final EarthquakeDao dao = EarthquakeDatabase.getInstance(app).earthquakeDao();
    @Rule public final TemporaryFolder folder = new TemporaryFolder();
    private FeedServer server;

    @Before
    public void startServer() throws Exception {
        // Routing comes before the server is built and before any worker runs, so the worker's
        // feed requests reach FeedServer on this machine.
        FeedServer.routeFeedHostHere();
        server = new FeedServer(folder.getRoot().toPath());
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        TestSupport.reset();
    }

    /** Serves the small feed without its feature that has no properties, under the given name. */
    private void serve(String name, String body) throws Exception {
        Path file = folder.getRoot().toPath().resolve(name);
        // With a null body the file gets the shared test feed minus the line that starts with the
        // noprops feature, and the regex also consumes that line's newline; any other body is
        // written as given.
        Files.writeString(file, body != null ? body : DataLayerTest.feed().replaceFirst("\\{\"id\": \"noprops\".*\n", ""));
    }

    /**
     * Tags the worker as the periodic job, the same tag the scheduled work carries in the first
     * test, and calls doWork directly so its Result can be asserted.
     */
    private Result periodicRun() {
        return TestListenableWorkerBuilder.from(app, EarthquakeUpdateWorker.class)
                .setTags(List.of("eqt_periodic_job_tag")).build().doWork();
    }

    private String storedIds() {
        // Ids of all stored quakes in the DAO's time order, joined with commas; nothing stored
        // gives an empty string, which the missing-feed test relies on.
        return dao.getTimeSorted().stream().map(Earthquake::getId).collect(Collectors.joining(","));
    }

    private WorkInfo.State periodicState() {
        try {
            // Blocks on the future; any failure is rethrown as an AssertionError so the method can
            // run inside await's condition lambda without a checked exception, and null means no
            // unique periodic work exists yet.
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("eqt_unique_periodic_work_name").get();
            return infos.isEmpty() ? null : infos.get(0).getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void oneTimeRunStoresTheFeedAndSchedulesThePeriodicWorkOrCancelsIt() throws Exception {
        serve("4.5_day.geojson", null);
        // The 180 minutes become the repeat interval checked below: 180 × 60,000 = 10,800,000 ms.
        prefs.edit().putString("PREF_UPDATE_FREQ", "180").commit();
        EarthquakeViewModelFactory.create(app).refreshData();
        // refreshData enqueues work asynchronously, so the test waits for the unique periodic work
        // to appear before reading the store.
        TestSupport.await(() -> periodicState() != null, "the periodic work");
        // serve dropped the noprops feature, so five ids remain, in the DAO's time order.
        assertEquals("in2,far,in1,old,nulls", storedIds());
        WorkInfo periodic = WorkManager.getInstance(app).getWorkInfosForUniqueWork("eqt_unique_periodic_work_name").get().get(0);
        assertTrue(periodic.getTags().contains("eqt_periodic_job_tag"));
        assertEquals(TimeUnit.MINUTES.toMillis(180), periodic.getPeriodicityInfo().getRepeatIntervalMillis());
        // A flex of 300,000 ms is five minutes.
        assertEquals(300_000, periodic.getPeriodicityInfo().getFlexIntervalMillis());

        // Turning auto update off and refreshing again must cancel the same unique work.
        prefs.edit().putBoolean("PREF_AUTO_UPDATE", false).commit();
        EarthquakeViewModelFactory.create(app).refreshData();
        TestSupport.await(() -> periodicState() == WorkInfo.State.CANCELLED, "the periodic work cancelled");
    }

    @Test
    public void periodicRunNotifiesNewQuakesOverTheFilterInTheRegionOnlyWithPermission() throws Exception {
        serve("4.5_day.geojson", null);
        DataLayerTest.monitorRegion(prefs, true);
        // Quake old is stored before the run, so it is already known when the feed containing it
        // arrives.
        dao.saveQuakes(List.of(TestSupport.quake("old", 5.5, "Stored before", 1)));
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertEquals(Result.success(), periodicRun());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // With region monitoring on, exactly one quake is notified; its content intent opens the
        // selection screen with in1 as the parcelable extra.
        assertEquals(1, shown.size());
        assertEquals("eqt_notification_channel", shown.get(0).getChannelId());
        assertNotNull(manager.getNotificationChannel("eqt_notification_channel"));
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(EarthquakeSelectionActivity.class.getName(), open.getComponent().getClassName());
        Earthquake quake = open.getParcelableExtra("INTENT_PARAM_KEY_EARTHQUAKE");
        assertEquals("in1", quake.getId());

        manager.cancelAll();
        // resetEvents runs before each later run; with the permission denied the run still
        // succeeds but posts nothing.
        EarthquakeDatabase.getInstance(app).resetEvents();
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertEquals(Result.success(), periodicRun());
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        EarthquakeDatabase.getInstance(app).resetEvents();
        DataLayerTest.monitorRegion(prefs, false);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        periodicRun();
        // With monitoring off and the permission granted, three notifications are expected, so the
        // region setting narrows which quakes are notified.
        assertEquals(3, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void settingsPickTheFeed() throws Exception {
        // Each row holds a lower bound, a number of days and the feed file the worker must fetch;
        // rows such as 2pt5 30, 4pt5 3 and none 7 expect a day feed instead.
        String[] cases = {"All 30 all_day", "1pt0 7 1.0_day", "2pt5 1 2.5_day", "2pt5 7 2.5_week",
            "2pt5 30 2.5_day", "4pt5 1 4.5_day", "4pt5 7 4.5_week", "4pt5 30 4.5_month", "4pt5 3 4.5_day",
            "none 7 4.5_day"};
        for (String row : cases) {
            String name = row.split(" ")[2];
            // Each file holds one feature whose id is the file's own name, so the stored ids
            // reveal which file was fetched.
            serve(name + ".geojson", "{\"features\": [{\"id\": \"" + name + "\", \"properties\": {}}]}");
        }
        for (String row : cases) {
            String[] parts = row.split(" ");
            prefs.edit().putString("PREF_DATA_LOWER_BOUND", parts[0]).putString("PREF_PAST_NUM_DAYS", parts[1]).commit();
            assertEquals(Result.success(), periodicRun());
            // The row is the failure message; the assertion also requires that each run leaves
            // only the newly fetched feature stored.
            assertEquals(row, parts[2], storedIds());
        }
    }

    @Test
    public void missingFeedSucceedsWithNothingStoredAndMalformedFeedRetries() throws Exception {
        // No file is served yet, but the worker still reports success and stores nothing.
        assertEquals(Result.success(), periodicRun());
        assertEquals("", storedIds());
        serve("4.5_day.geojson", "<html>");
        // A body that is not JSON makes the worker return retry instead.
        assertEquals(Result.retry(), periodicRun());
    }
}
