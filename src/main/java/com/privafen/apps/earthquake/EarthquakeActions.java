/*
 * Static actions on a single earthquake: an options dialog that opens a map search, moving the
 * view model's pager to its second page, opening a detail URL, sharing a text summary and starting
 * EarthquakeSelectionActivity. Every outgoing intent goes through the caller's
 * ActivityResultLauncher. A launch that throws is recorded with Crashlytics instead of reaching
 * the caller.
 */
package com.privafen.apps.earthquake;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

abstract class EarthquakeActions {
    static void showOptionsDialog (Earthquake item, Context context, ActivityResultLauncher launcher) {
        String regionName = PlaceNameCleaner.resolveRegionName(item.getPlace(), context);
        // The map query starts as the configured map URI plus the cleaned region name; the chosen
        // keyword is appended later.
        StringBuilder uri = new StringBuilder(context.getString(R.string.default_map_uri)).append(regionName);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        builder.setTitle(context.getString(R.string.alert_title));
        builder.setNegativeButton("[ Back ]", null);
        builder.setItems(R.array.options_keywords, (dialog, which) -> {
            // options_keywords_add is read at the index of the tapped item, so it must list its
            // entries in the same order as options_keywords. For example, tapping the second
            // option appends the second added keyword.
            uri.append(" ").append(context.getResources().getStringArray(R.array.options_keywords_add)[which]);
            String query = PlaceNameCleaner.encodeSpaces(uri.toString());
            Intent map_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(query));
            try {
                launcher.launch(map_intent);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });

        AlertDialog dialog = builder.create();
        // The negative button exists only once the dialog is shown, so its colour is set in the
        // show listener.
        dialog.setOnShowListener(
                di -> dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(context.getColor(R.color.blue_700_primary)));

        View lv = dialog.getListView();
        if (lv != null) lv.setPadding(20, 0, 0, 0);

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0x9E000000));
        }

        dialog.show();
    }

    static void showOnMap (Earthquake item, EarthquakeViewModel viewModel) {
        viewModel.selectEarthquake(item);
        viewModel.getTabPagerAdapter().getViewPager().setCurrentItem(1);
    }

    static void openPlaceSearch (Earthquake item, Context context, ActivityResultLauncher launcher) {
        // The link is built from the configured base URI, then the earthquake id, then fixed URL
        // parameters.
        String url = (context.getString(R.string.default_uri) + item.getId() + context.getString(R.string.url_parameters));
        Intent detail_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            launcher.launch(detail_intent);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // units selects how the distance in the place text is written.
    static void shareEarthquake (Earthquake item, byte units, Context context, ActivityResultLauncher launcher) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_earthquake));
        // units is passed to convertDistanceText. A magnitude of 4.5 gives text starting
        // "Earthquake magnitude *4.5*, ", followed by the place and the time since the quake.
        intent.putExtra(Intent.EXTRA_TEXT,
                "Earthquake magnitude *" + item.getMagnitude() + "*, "
                        + EarthquakeFormatter.convertDistanceText(item.getPlace(), units) + ", occurred > "
                        + EarthquakeFormatter.formatTimeAgo(item.getTime()) + " ago.");
        // The chooser makes the user pick the receiving app on every share, rather than using a
        // remembered default.
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share_earthquake_via));
        try {
            launcher.launch(chooser);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    static void openSelectionActivity (Earthquake item, Context context, ActivityResultLauncher launcher) {
        Intent intent = new Intent(context, EarthquakeSelectionActivity.class);
        // The earthquake travels whole as an extra under this key, so the started activity must
        // read the same key.
        intent.putExtra("INTENT_PARAM_KEY_EARTHQUAKE", item);
        try {
            launcher.launch(intent);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
