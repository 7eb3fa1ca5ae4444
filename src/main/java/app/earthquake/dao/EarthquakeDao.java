/*
 * Room queries over the Earthquake table. The LiveData queries run off the main thread and deliver
 * a new list whenever the table changes, so saveQuakes, saveIds and other writes reach observers
 * without further calls. The two plain List queries run synchronously on the calling thread, which
 * Room rejects on the main thread unless the database allows it. The writes are an upsert by key
 * and a prune that keeps a given set of ids.
 */
package app.earthquake.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.privafen.apps.earthquake.Earthquake;

import java.util.List;

/**
 * The stored quakes. Each getBy query returns every quake in the order SortDialogController gives
 * that field: descending, except distance, which is nearest first; the Reversed form flips it.
 */
@Dao
public interface EarthquakeDao {
    @Query("SELECT * FROM Earthquake ORDER BY depth DESC")
    LiveData<List<Earthquake>> getByDepth();

    @Query("SELECT * FROM Earthquake ORDER BY depth ASC")
    LiveData<List<Earthquake>> getByDepthReversed();

    /**
     * A stored distance of -9999.0, which marks no computed region distance, is lower than any
     * real distance, so such rows come first here and last in the reversed query.
     */
    @Query("SELECT * FROM Earthquake ORDER BY distance ASC")
    LiveData<List<Earthquake>> getByDistance();

    @Query("SELECT * FROM Earthquake ORDER BY distance DESC")
    LiveData<List<Earthquake>> getByDistanceReversed();

    @Query("SELECT * FROM Earthquake ORDER BY time DESC")
    LiveData<List<Earthquake>> getByTime();

    @Query("SELECT * FROM Earthquake ORDER BY time ASC")
    LiveData<List<Earthquake>> getByTimeReversed();

    @Query("SELECT * FROM Earthquake ORDER BY magnitude DESC")
    LiveData<List<Earthquake>> getByMagnitude();

    @Query("SELECT * FROM Earthquake ORDER BY magnitude ASC")
    LiveData<List<Earthquake>> getByMagnitudeReversed();

    // Significance sorts by the felt column, which holds the feed's sig (see GeoJsonParser).
    @Query("SELECT * FROM Earthquake ORDER BY felt DESC")
    LiveData<List<Earthquake>> getBySignificance();

    @Query("SELECT * FROM Earthquake ORDER BY felt ASC")
    LiveData<List<Earthquake>> getBySignificanceReversed();

    @Query("SELECT * FROM Earthquake ORDER BY updated DESC")
    LiveData<List<Earthquake>> getByLastUpdated();

    @Query("SELECT * FROM Earthquake ORDER BY updated ASC")
    LiveData<List<Earthquake>> getByLastUpdatedReversed();

    /** Newest first; called on the worker's thread. */
    @Query("SELECT * FROM Earthquake ORDER BY time DESC")
    List<Earthquake> getTimeSorted();

    /** Largest first; called on the worker's thread. */
    @Query("SELECT * FROM Earthquake ORDER BY magnitude DESC")
    List<Earthquake> getMagnitudeSorted();

    /**
     * REPLACE deletes a row whose key conflicts and inserts the new one, so saving a quake again
     * with the same id updates it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveQuakes(List<Earthquake> quakes);

    /** Keeps only the stored quakes whose id is in ids; an empty list deletes them all. */
    @Query("DELETE FROM Earthquake WHERE id NOT IN (:ids)")
    void saveIds(List<String> ids);
}
