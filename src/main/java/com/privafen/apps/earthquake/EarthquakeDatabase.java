package com.privafen.apps.earthquake;

import androidx.room.RoomDatabase;

import app.earthquake.dao.EarthquakeDao;

/**
 * Room generates the implementation of this class. Data access goes through earthquakeDao.
 */
public abstract class EarthquakeDatabase extends RoomDatabase {
    public abstract EarthquakeDao earthquakeDao();
}
