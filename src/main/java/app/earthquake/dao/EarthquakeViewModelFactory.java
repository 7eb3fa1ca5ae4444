/*
 * Caches one EarthquakeViewModel per Application in a map with weak Application keys, building it
 * from the Application on the first create call; create is synchronized, so concurrent first calls
 * build only one instance.
 */
package app.earthquake.dao;

import android.app.Application;

import com.privafen.apps.earthquake.EarthquakeViewModel;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hands out the one EarthquakeViewModel of the application, so every screen shares it.
 */
public final class EarthquakeViewModelFactory {
    private static final Map<Application, EarthquakeViewModel> instances = new WeakHashMap<>();

    private EarthquakeViewModelFactory() {}

    public static synchronized EarthquakeViewModel create(Application application) {
        return instances.computeIfAbsent(application, EarthquakeViewModel::new);
    }
}
