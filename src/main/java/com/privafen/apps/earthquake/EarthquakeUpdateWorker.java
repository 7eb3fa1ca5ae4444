/*
 * Runs as a WorkManager job that downloads an earthquake GeoJSON feed chosen from the saved lower
 * bound and day window. It parses the feed, posts notifications for quakes not already stored, and
 * saves the fetched ids and quakes through EarthquakeDao. Two requests share this class and are
 * told apart by tag: enqueueUpdateWork queues a one-time job tagged "eqt_update_job_tag", and that
 * job's reschedulePeriodicWork schedules or cancels the periodic job tagged
 * "eqt_periodic_job_tag". Only the periodic job notifies, and only the one-time job reschedules.
 * doWork sets currentTag before reschedulePeriodicWork reads it, and both requests need a
 * connected network.
 */
package com.privafen.apps.earthquake;

import app.earthquake.dao.EarthquakeDao;


import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.Worker;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class EarthquakeUpdateWorker extends Worker {
    /**
     * Fills the fields declared at the end of the class. preferences is later read by
     * getSeenQuakes and reschedulePeriodicWork.
     */
    public EarthquakeUpdateWorker(@NonNull Context context,
                                  @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        this.workerParams = workerParams;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /**
     * The channel is registered before every notification; the platform allows registering an
     * existing channel id again.
     */
    private void notifyEarthquake(Earthquake quake) {
        createNotificationChannel(this.context);
        showNotification(quake, this.context);
    }

    static void showNotification(Earthquake quake, @NonNull Context context) {
        // Create the initiating intent
        Intent intent = new Intent(context, EarthquakeSelectionActivity.class);
        // A unique action makes each intent distinct, so it is not treated as equal to an earlier
        // notification's intent when PendingIntents are matched.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        intent.setData(Uri.parse(quake.getUrl()));
        intent.putExtra("INTENT_PARAM_KEY_EARTHQUAKE", quake);

        // Create PendingIntent
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(intent);
        // The id hash is both the PendingIntent request code and the notification id. A later
        // notification for the same quake therefore replaces the earlier one, while different
        // quakes show separately.
        int quakeIdHash = quake.getId().hashCode();
        // FLAG_IMMUTABLE is required when targeting API 31 and above.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(quakeIdHash,
                PendingIntent.FLAG_IMMUTABLE);

        // Create notification builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                                                        context, "eqt_notification_channel");

        // Set the content intent to launch the associated intent upon clicking.
        builder.setSmallIcon(R.drawable.ic_notification)
                .setColor(context.getColor(R.color.notification_color))
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true);

        // Get the units preference
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String unitsSetting = preferences.getString("PREF_MEASURING_UNITS", EarthquakeFormatter.measuringUnits);
        // Units are stored as a numeric string. A value that does not parse as a byte throws
        // NumberFormatException, which doWork turns into a retry.
        byte numericUnits = Byte.parseByte(Objects.requireNonNull(unitsSetting));

        // Set the notification content
        String place = EarthquakeFormatter.convertDistanceText(quake.getPlace(), numericUnits);
        builder.setWhen(quake.getUpdated().getTime())
                .setContentTitle("Magnitude: " + quake.getMagnitude())
                .setContentText(place)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(place));

        // All right! Notify, now.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // Skip the notification when the permission is not granted.
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // A missing permission skips only the post. doWork still stores the quake, so it is
            // not notified on a later run either.
            return;
        }
        notificationManager.notify(quakeIdHash, builder.build());
    }

    /**
     * The id "eqt_notification_channel" must match the channel id given to
     * NotificationCompat.Builder in showNotification.
     */
    static void createNotificationChannel(Context context) {
        String name = context.getString(R.string.eqt_notification_name);

        // Create channel
        NotificationChannel channel = new NotificationChannel("eqt_notification_channel",
                                                                name,
                                                            NotificationManager.IMPORTANCE_DEFAULT);

        // Configure channel
        channel.enableVibration(true);
        channel.enableLights(true);
        channel.setLightColor(context.getColor(R.color.notification_light));

        // Register channel
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * "Seen" means contained in the stored quakes from getSeenQuakes, compared with
     * Earthquake.equals. Only quakes whose getFlags() is exactly 1 pass. An empty input returns at
     * once without touching the database.
     */
    private ArrayList filterNewRegionQuakes(List quakes) {
        ArrayList result = new ArrayList();
        if (quakes.size() < 1) {
            return result;
        }
        List seenQuakes = getSeenQuakes();
        Iterator itr = quakes.iterator();
        Earthquake quake;
        while (itr.hasNext()) {
            quake = (Earthquake) itr.next();
            if (!seenQuakes.contains(quake) && quake.getFlags() == 1) {
                result.add(quake);
            }
        }
        return result;
    }

    /**
     * Same test as filterNewRegionQuakes, without the flags check.
     */
    private ArrayList filterNewQuakes(List quakes) {
        ArrayList result = new ArrayList();
        if (quakes.size() < 1) {
            return result;
        }
        List seenQuakes = getSeenQuakes();
        Iterator itr = quakes.iterator();
        Earthquake quake;
        while (itr.hasNext()) {
            quake = (Earthquake) itr.next();
            if (!seenQuakes.contains(quake)) {
                result.add(quake);
            }
        }
        return result;
    }
    
    /**
     * Skips the tag WorkManager adds with the worker's class name. Throws if the request has no
     * other tag; doWork turns that into a retry.
     */
    private String getFirstTag() {
        // In the builders shown, each request gets one tag of its own besides the class-name tag,
        // either the one-time tag or the periodic tag.
        Set<String> tags = workerParams.getTags();
        return tags.stream().filter(tag -> !tag.equals(EarthquakeUpdateWorker.class.getName())).findFirst().get();
    }

    /**
     * Maps the lower bound and day window to a string resource that doWork uses as the feed URL.
     * "All" and "1pt0" ignore the days, and unknown bounds keep the first label. For example,
     * ("2pt5", 7) gives label 5, ("4pt5", 30) gives label 7, and ("4pt5", 3) falls back to label
     * 1.
     */
    private String getFeedLabel(int days, String bound) {
        String label = context.getString(R.string.eqt_feed_label_1);
        switch (bound) {
            case "All":
                label = context.getString(R.string.eqt_feed_label_4);
                break;
            case "1pt0":
                label = context.getString(R.string.eqt_feed_label_3);
                break;
            case "2pt5":
                if (days == 1) {
                    label = context.getString(R.string.eqt_feed_label_2);
                } else if (days == 7) {
                    label = context.getString(R.string.eqt_feed_label_5);
                } else {
                    label = context.getString(R.string.eqt_feed_label_2);
                }
                break;
            case "4pt5":
                if (days == 1) {
                    label = context.getString(R.string.eqt_feed_label_1);
                } else if (days == 7) {
                    label = context.getString(R.string.eqt_feed_label_6);
                } else if (days == 30) {
                    label = context.getString(R.string.eqt_feed_label_7);
                } else {
                    label = context.getString(R.string.eqt_feed_label_1);
                }
                break;
        }
        return label;
    }

    /**
     * The sort preference only picks which DAO query runs. The order has no effect on the contains
     * checks that use this list.
     */
    private List getSeenQuakes() {
        String pref = preferences.getString("PREF_INITIAL_LOAD_SORTING", EarthquakeFormatter.initialLoadSorting);
        EarthquakeDatabase database = EarthquakeDatabase.getInstance(context);
        EarthquakeDao dao = database.earthquakeDao();
        if (pref.equals("magnitude")) {
            return dao.getMagnitudeSorted();
        } else {
            return dao.getTimeSorted();
        }
    }

    /**
     * Relies on doWork having set currentTag first.
     */
    private void reschedulePeriodicWork() {
        // Only the one-time update job (re)schedules the periodic work.
        if (this.currentTag.equals("eqt_update_job_tag")) {
            // Get updateFreq & autoUpdate
            String freqStr = preferences.getString("PREF_UPDATE_FREQ", EarthquakeFormatter.updateFrequency);
            // A non-numeric frequency throws here, and doWork turns that into a retry after the
            // quakes are already saved.
            int updateFreq = Integer.parseInt(Objects.requireNonNull(freqStr));
            boolean autoUpdate = preferences.getBoolean("PREF_AUTO_UPDATE", EarthquakeFormatter.autoUpdate);

            WorkManager workManager = WorkManager.getInstance(context);
            // Example: a frequency of "60" gives a 60-minute period with a 300000 ms (5-minute)
            // flex window, so each run falls in the last five minutes of its hour. WorkManager
            // raises intervals below its 15-minute minimum.
            if (autoUpdate) {
                // Build a new work request
                PeriodicWorkRequest.Builder builder =
                        new PeriodicWorkRequest.Builder(EarthquakeUpdateWorker.class,
                                                        updateFreq,
                                                        TimeUnit.MINUTES,
                                            300000L,
                                                        TimeUnit.MILLISECONDS);
                builder.addTag("eqt_periodic_job_tag");
                builder.setConstraints(constraints);
                // With UPDATE, an existing periodic job under the same unique name is kept and its
                // request updated rather than replaced.
                PeriodicWorkRequest periodicWorkRequest = builder.build();

                // Enqueue the new work request
                workManager.enqueueUniquePeriodicWork("eqt_unique_periodic_work_name",
                        ExistingPeriodicWorkPolicy.UPDATE,
                        periodicWorkRequest);
            } else {
                // Turning auto update off takes effect on the next one-time run, which cancels the
                // periodic job.
                workManager.cancelUniqueWork("eqt_unique_periodic_work_name");
            }
        }
    }

    static void enqueueUpdateWork(Application application) {
        // Build a new work request
        OneTimeWorkRequest.Builder builder =
                new OneTimeWorkRequest.Builder(EarthquakeUpdateWorker.class);
        builder.addTag("eqt_update_job_tag");
        builder.setConstraints(constraints);
        OneTimeWorkRequest oneTimeWorkRequest = builder.build();

        // Enqueue the new work request
        WorkManager workManager = WorkManager.getInstance(application.getApplicationContext());
        // REPLACE cancels and replaces a still-pending one-time job with the same unique name.
        workManager.enqueueUniqueWork("eqt_unique_work_name",
                ExistingWorkPolicy.REPLACE,
                oneTimeWorkRequest);
    }

    @Override
    public void onStopped() {

    }

    @NonNull
    @Override
    public Result doWork() {
        // A malformed URL fails the job for good. I/O errors and anything else, including parse
        // errors, a missing tag and bad preference numbers, ask WorkManager to retry.
        try {
            ArrayList earthquakes = new ArrayList();
            ArrayList list = new ArrayList();
            HttpURLConnection connection;
            boolean monitoringRegion;

            // Get preferences for update request
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String numOfDaysStr = preferences.getString("PREF_PAST_NUM_DAYS", EarthquakeFormatter.pastNumDays);
            // A stored value that is not an integer throws NumberFormatException here, which leads
            // to a retry.
            int numOfDays = Integer.parseInt(Objects.requireNonNull(numOfDaysStr));
            String magFilterStr = preferences.getString("PREF_MAG_FILTER", EarthquakeFormatter.magnitudeFilter);
            float magFilter = Float.parseFloat(Objects.requireNonNull(magFilterStr));
            String lowerBound = preferences.getString("PREF_DATA_LOWER_BOUND", EarthquakeFormatter.dataLowerBound);
            // The label becomes the URL below. A label that is not a valid URL throws
            // MalformedURLException and ends in failure, not retry.
            String feedLabel = getFeedLabel(numOfDays, Objects.requireNonNull(lowerBound));

            // Establish the connection and handle the response
            URL url = new URL(feedLabel);
            connection = (HttpURLConnection) url.openConnection();
            int responseCode = connection.getResponseCode();
            // Any non-200 response leaves the list empty. The job then saves empty lists and still
            // reports success.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Parse the GeoJSON body
                InputStream stream = connection.getInputStream();
                earthquakes = new GeoJsonParser(preferences, stream).parse();
            }
            connection.disconnect();

            // Must run before reschedulePeriodicWork, which reads currentTag.
            currentTag = getFirstTag();
            // One-time runs only refresh the stored data and post no notifications.
            if (currentTag.equals("eqt_periodic_job_tag")) {
                // This is an automatic job
                monitoringRegion = preferences.getBoolean("PREF_MONITORING_REGION", false);
                if (monitoringRegion) {
                    // Monitoring region enabled, notify only the new quakes in the region
                    ArrayList newEarthquakes = filterNewRegionQuakes(earthquakes);
                    if (newEarthquakes.size() > 0) {
                        Iterator i = newEarthquakes.iterator();
                        Earthquake quake;
                        while (i.hasNext()) {
                            quake = (Earthquake) i.next();
                            // Example: with a filter of 4.45, a 4.5 quake is notified and a 4.4
                            // quake is not.
                            if (quake.getMagnitude() >= magFilter) {
                                notifyEarthquake(quake);
                            }
                        }
                    }
                } else {
                    // Regional monitoring disabled, send all the available new quakes
                    ArrayList newEarthquakes = filterNewQuakes(earthquakes);
                    if (newEarthquakes.size() > 0) {
                        Iterator i = newEarthquakes.iterator();
                        Earthquake quake;
                        while (i.hasNext()) {
                            quake = (Earthquake) i.next();
                            if (quake.getMagnitude() >= magFilter) {
                                notifyEarthquake(quake);
                            }
                        }
                    }
                }
            }

            // Gather the ids from all the available quakes
            Iterator iterator = earthquakes.iterator();
            Earthquake earthquake;
            while (iterator.hasNext()) {
                earthquake = (Earthquake) iterator.next();
                list.add(earthquake.getId());
            }
            // Ids of every fetched quake are saved, not only the new ones. Saving comes after
            // notifying, so this run's new-quake checks compare against data stored by earlier
            // runs.
            EarthquakeDatabase.getInstance(context).earthquakeDao().saveIds(list);

            // Save the quakes
            EarthquakeDatabase.getInstance(context).earthquakeDao().saveQuakes(earthquakes);

            // Reschedule the periodic work
            reschedulePeriodicWork();

        }  catch (MalformedURLException e1) {
            // MalformedURLException extends IOException, so it must be caught first to fail rather
            // than retry.
            return Result.failure();
        }  catch (IOException e2) {
            return Result.retry();
        } catch (Exception e3) {
            return Result.retry();
        }

        // All right! Job successful...
        return Result.success();
    }

    /**
     * context, workerParams and preferences are set in the constructor, and currentTag is set on
     * each doWork.
     */
    Context context;
    WorkerParameters workerParams;
    SharedPreferences preferences;
    String currentTag;
    /**
     * Shared by the one-time and periodic requests, so neither runs without a connected network.
     */
    static final Constraints constraints = new Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build();

}
