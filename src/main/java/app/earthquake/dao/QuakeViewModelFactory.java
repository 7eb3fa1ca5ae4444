/*
 * Caches one QuakeViewModel per Application in a map with weak Application keys, building it on
 * the first create call; the class-level lock makes concurrent first calls share one instance.
 */
package app.earthquake.dao;

import android.app.Application;

import com.privafen.apps.earthquake.QuakeViewModel;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hands out the one QuakeViewModel of the application, so every screen shares it.
 */
public final class QuakeViewModelFactory {
    private static final Map<Application, QuakeViewModel> instances = new WeakHashMap<>();

    private QuakeViewModelFactory() {}

    public static synchronized QuakeViewModel create(Application application) {
        return instances.computeIfAbsent(application, QuakeViewModel::new);
    }
}
