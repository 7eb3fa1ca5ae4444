/*
 * Robolectric tests of the data layer: the GeoJSON parser against a bundled feed, the rejoin
 * helper, the DAO's sorting, upsert and pruning on the app's Room database, and the suspend await
 * over Play services Tasks. Region monitoring is written to the default shared preferences before
 * parsing, because the parser reads them to flag quakes and compute distances. Each test instance
 * starts the app through TestSupport and resets it afterwards.
 */
package com.privafen.apps.earthquake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.preference.PreferenceManager;

import app.earthquake.dao.EarthquakeDao;
import app.tasks.TaskAwaitKt;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private final Context context = TestSupport.startApp();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @After
    public void tearDown() throws Exception {
        // Resets what TestSupport.startApp set up, so the next test starts fresh.
        TestSupport.reset();
    }

    /** Region monitoring on, centred on 10 N 20 E with a 200 km radius. */
    static void monitorRegion(SharedPreferences prefs, boolean on) {
        // commit writes synchronously, so a parser built right after sees these values; the radius
        // is in metres, like the distances the parser reports.
        prefs.edit().putBoolean("PREF_MONITORING_REGION", on).putFloat("REGION_SETTER_USER_LATITUDE", 10f)
                .putFloat("REGION_SETTER_USER_LONGITUDE", 20f).putInt("REGION_SETTER_USER_RADIUS", 200_000).commit();
    }

    /**
     * Reads the same resource as parse, returned as UTF-8 text.
     */
    static String feed() throws IOException {
        try (InputStream in = DataLayerTest.class.getResourceAsStream("/quakes/few.geojson")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private List<Earthquake> parse() throws IOException {
        try (InputStream in = DataLayerTest.class.getResourceAsStream("/quakes/few.geojson")) {
            // A new parser per call, so it picks up whatever monitoring preferences are set at
            // that moment.
            return new GeoJsonParser(prefs, in).parse();
        }
    }

    @Test
    public void parserReadsFeaturesFlagsInRegionAndCopiesEveryField() throws IOException {
        monitorRegion(prefs, true);
        List<Earthquake> quakes = parse();
        // The resource yields six entries and the first parses to null; the DAO test drops such
        // entries before saving.
        assertEquals(6, quakes.size());
        assertNull(quakes.get(0));
        // in1 lies exactly at the region centre, so its distance is 0 and its flag is 1; title,
        // sources and types keep their surrounding commas as stored.
        Earthquake in1 = quakes.get(1);
        assertEquals("in1", in1.getId());
        assertEquals(10.0, in1.getLatitude(), 0);
        assertEquals(20.0, in1.getLongitude(), 0);
        assertEquals(30.0, in1.getDepth(), 0);
        assertEquals(5.0, in1.getMagnitude(), 0);
        assertEquals("Inside A", in1.getPlace());
        assertEquals(new Date(1700000300000L), in1.getTime());
        assertEquals(new Date(1700000900000L), in1.getUpdated());
        assertEquals("https://example.test/in1", in1.getUrl());
        assertEquals("https://example.test/in1.json", in1.getDetailUrl());
        assertEquals(60, in1.getStatus());
        assertEquals(11, in1.getSignificance());
        assertEquals(2.5, in1.getGap(), 0);
        assertEquals(3.5, in1.getRmsValue(), 0);
        assertEquals("green", in1.getMagType());
        assertEquals("reviewed", in1.getNet());
        assertEquals(1, in1.getNst());
        assertEquals(900, in1.getFelt());
        assertEquals("us", in1.getCode());
        assertEquals("c1", in1.getIds());
        assertEquals(",usc1,", in1.getTitle());
        assertEquals(",us,", in1.getSources());
        assertEquals(",origin,", in1.getTypes());
        assertEquals(44, in1.getTsunami());
        assertEquals(0.25, in1.getDmin(), 0);
        assertEquals(0.75, in1.getHorizontalError(), 0);
        assertEquals(33.0, in1.getDepthError(), 0);
        assertEquals("mww", in1.getMagError());
        assertEquals("earthquake", in1.getLocationSource());
        assertEquals(0.0, in1.getDistance(), 0);
        assertEquals(1, in1.getFlags());

        // Half a degree of latitude is about 0.5 × 111.2 km ≈ 55.6 km, which fits the expected
        // 55300 ± 500 m and lies inside the 200 km radius, so the flag is set.
        Earthquake in2 = quakes.get(2);
        assertEquals(10.5, in2.getLatitude(), 0);
        assertEquals(55_300, in2.getDistance(), 500);
        assertEquals(1, in2.getFlags());
        // far lies more than 9000 km away, outside the radius, so its flag stays 0.
        Earthquake far = quakes.get(4);
        assertEquals(0, far.getFlags());
        assertTrue(far.getDistance() > 9_000_000);
        // Absent properties fall back to defaults: -9999.0 or -9999 for numbers, an empty string
        // for text and epochDate for dates.
        Earthquake nulls = quakes.get(5);
        assertEquals(-9999.0, nulls.getMagnitude(), 0);
        assertEquals("", nulls.getPlace());
        assertEquals(EarthquakeFormatter.epochDate, nulls.getUpdated());
        assertEquals(-9999, nulls.getFelt());
        assertEquals("", nulls.getMagType());
        assertEquals(1, nulls.getFlags());
        // A feature with no geometry and empty properties is not flagged, even with monitoring on.
        Earthquake nowhere = (Earthquake) new GeoJsonParser(prefs, new ByteArrayInputStream(
                "{\"features\": [{\"id\": \"nowhere\", \"properties\": {}}]}".getBytes(StandardCharsets.UTF_8)))
                .parse().get(0);
        assertEquals(0, nowhere.getFlags());

        // With monitoring off nothing is flagged and distance falls back to -9999.0, yet the quake
        // still equals and hashes like the monitored copy, so equality ignores flags and distance.
        monitorRegion(prefs, false);
        in1 = parse().get(1);
        assertEquals(0, in1.getFlags());
        assertEquals(-9999.0, in1.getDistance(), 0);
        assertEquals(quakes.get(1), in1);
        assertEquals(quakes.get(1).hashCode(), in1.hashCode());
    }

    @Test
    public void rejoinSpacesTheDelimiterAndGivesNothingForDelimitersAlone() {
        // Pieces are joined again with the delimiter plus a space, and blank pieces are dropped,
        // so a string of delimiters and blanks gives an empty result.
        assertEquals("a, b, c", EarthquakeFormatter.rejoinWithDelimiter("a,b,c", ","));
        assertEquals("", EarthquakeFormatter.rejoinWithDelimiter(" ,, ", ","));
    }

    private static String ids(LiveData<List<Earthquake>> live) throws InterruptedException {
        AtomicReference<List<Earthquake>> seen = new AtomicReference<>();
        Observer<List<Earthquake>> observer = seen::set;
        // observeForever needs no lifecycle owner; the observer is removed again so it does not
        // outlive this call.
        live.observeForever(observer);
        // Room runs LiveData queries off the calling thread, so this waits for the first list to
        // arrive.
        TestSupport.await(() -> seen.get() != null, "rows");
        live.removeObserver(observer);
        return seen.get().stream().map(Earthquake::getId).collect(Collectors.joining(","));
    }

    @Test
    public void daoSortsEachFieldBothWaysReplacesKeepsListedIdsAndResets() throws Exception {
        monitorRegion(prefs, true);
        EarthquakeDatabase db = EarthquakeDatabase.getInstance(context);
        EarthquakeDao dao = db.earthquakeDao();
        // Null parse results are filtered out, leaving five quakes.
        dao.saveQuakes(parse().stream().filter(Objects::nonNull).collect(Collectors.toList()));
        // Each Reversed query gives exactly the reverse order of its counterpart on the same five
        // rows.
        assertEquals("old,nulls,in1,far,in2", ids(dao.getByDepth()));
        assertEquals("in2,far,in1,nulls,old", ids(dao.getByDepthReversed()));
        assertEquals("in1,nulls,in2,old,far", ids(dao.getByDistance()));
        assertEquals("far,old,in2,nulls,in1", ids(dao.getByDistanceReversed()));
        assertEquals("in2,far,in1,old,nulls", ids(dao.getByTime()));
        assertEquals("nulls,old,in1,far,in2", ids(dao.getByTimeReversed()));
        assertEquals("far,old,in1,in2,nulls", ids(dao.getByMagnitude()));
        assertEquals("nulls,in2,in1,old,far", ids(dao.getByMagnitudeReversed()));
        assertEquals("in1,far,in2,old,nulls", ids(dao.getBySignificance()));
        assertEquals("nulls,old,in2,far,in1", ids(dao.getBySignificanceReversed()));
        assertEquals("old,in1,far,in2,nulls", ids(dao.getByLastUpdated()));
        assertEquals("nulls,in2,far,in1,old", ids(dao.getByLastUpdatedReversed()));

        // Same id with magnitude 7.0: REPLACE overwrites the row, so the count stays 5 and the
        // replaced quake now sorts first by magnitude.
        dao.saveQuakes(List.of(TestSupport.quake("in1", 7.0, "Replaced", 0)));
        List<Earthquake> byMagnitude = dao.getMagnitudeSorted();
        assertEquals(5, byMagnitude.size());
        assertEquals("Replaced", byMagnitude.get(0).getPlace());
        // Only in1 and far survive, and newest-first order puts far ahead of in1, as getByTime did
        // above.
        dao.saveIds(List.of("in1", "far"));
        assertEquals("far,in1", dao.getTimeSorted().stream().map(Earthquake::getId).collect(Collectors.joining(",")));
        // resetEvents leaves the table empty.
        db.resetEvents();
        assertTrue(dao.getTimeSorted().isEmpty());
    }

    /** Records what the coroutine is resumed with. */
    private static final class Caller implements Continuation<Object> {
        Object resumed;

        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            // Keeps the raw result object; a success arrives as the value itself, as the final
            // assertion shows.
            resumed = result;
        }
    }

    @Test
    public void awaitReturnsResultRethrowsFailureAndResumesWhenTheTaskCompletes() throws Exception {
        Caller caller = new Caller();
        // An already completed task returns its result directly without suspending.
        assertEquals("done", TaskAwaitKt.await(Tasks.forResult("done"), caller));
        IOException failure = new IOException("offline");
        try {
            // A failed task rethrows the very exception it holds.
            TaskAwaitKt.await(Tasks.forException(failure), caller);
            fail();
        } catch (Exception e) {
            assertSame(failure, e);
        }
        try {
            // A canceled task surfaces as CancellationException.
            TaskAwaitKt.await(Tasks.forCanceled(), caller);
            fail();
        } catch (CancellationException expected) {
        }

        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        // A pending task suspends: await returns the COROUTINE_SUSPENDED marker and the
        // continuation has not been called yet.
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), TaskAwaitKt.await(source.getTask(), caller));
        assertNull(caller.resumed);
        // setResult resumes the continuation before it returns, so the completion callback runs on
        // the completing thread.
        source.setResult("later");
        assertEquals("later", caller.resumed);
    }
}
