package com.privafen.apps.earthquake;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import app.earthquake.dao.DateConverter;
import app.earthquake.dao.EarthquakeDao;

import java.util.Collections;

/**
 * Room generates the implementation of this class. Data access goes through earthquakeDao.
 */
@Database(entities = {Earthquake.class}, version = 1, exportSchema = false)
@TypeConverters({DateConverter.class})
public abstract class EarthquakeDatabase extends RoomDatabase {
    private static EarthquakeDatabase instance;
    private boolean monitoring;

    public abstract EarthquakeDao earthquakeDao();

    /**
     * One instance per process. Main-thread queries are allowed because dialogs reset the events
     * from their click handlers.
     */
    public static synchronized EarthquakeDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(),
                            EarthquakeDatabase.class, "earthquakes.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    /** Deletes every stored quake: keeping only the ids of an empty list keeps none. */
    public void resetEvents() {
        earthquakeDao().saveIds(Collections.emptyList());
    }

    public void setMonitoring(boolean monitoring) {
        this.monitoring = monitoring;
    }
}
