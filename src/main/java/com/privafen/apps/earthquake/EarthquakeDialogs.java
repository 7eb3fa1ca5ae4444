/*
 * Builds and shows the app's AlertDialogs: an about box whose neutral button opens an info dialog,
 * and a EULA dialog that cannot be cancelled and whose OK button saves default settings and opens
 * the region setter. Each dialog is built in the same order: inflate and fill the view, attach
 * button handlers, create the dialog, colour the buttons in an OnShowListener, set the window
 * background, then show. The listener is needed because AlertDialog buttons exist only once the
 * dialog is shown. The class also has helpers for remote config, dp-to-pixel sizes and reading
 * package info.
 */
package com.privafen.apps.earthquake;



import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;


import java.util.Optional;

abstract class EarthquakeDialogs {

    /**
     * Handler for the EULA dialog's Cancel button: declining the terms finishes the calling
     * activity.
     */
    private static void closeActivity(EarthquakeMainActivity p_act, DialogInterface dialog, int id) {
        p_act.finish();
    }

    /**
     * Runs from the EULA dialog's OnShowListener, once the buttons exist, and gives OK and Cancel
     * separate info colours.
     */
    private static void styleEulaButtons(AlertDialog alertDialog, EarthquakeMainActivity p_act, DialogInterface ignoredDialogInterface) {
        Button btnPos = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnPos.setTextColor(p_act.getColor(R.color.info_fg));

        Button btnOther = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        btnOther.setTextColor(p_act.getColor(R.color.info_fg1));
    }

    /**
     * Replaces the theme's window background with a fixed ColorDrawable. It is called only when
     * getWindow() returned non-null.
     */
    private static void makeWindowTransparent(Window dialogWindow) {
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x9E000000));
    }

    /**
     * Picks one of three sets of background, title colour and summary colour with equal odds and
     * applies it to the df_root, diagtitle and dialogsummary views of a layout the caller has
     * already inflated. Example: if Math.random() returns 0.5, it falls in [0.3333, 0.6667) and
     * selects set 3. An exception inside the try block is recorded to Crashlytics instead of being
     * thrown, and the styling steps after it are skipped.
     */
    static void applyRandomTheme(Activity act, View inflatedView) {
        LinearLayout wholeDf = inflatedView.findViewById(R.id.df_root);
        TextView dgTitle = inflatedView.findViewById(R.id.diagtitle);
        TextView dgSummary = inflatedView.findViewById(R.id.dialogsummary);

        int nextTheme;
        int titleColor;
        int summaryColor;
        double ranx = Math.random();
        if (ranx < 0.3333)  {
            nextTheme = R.drawable.diag_background_2;
            titleColor = R.color.infotitle_fg2;
            summaryColor = R.color.info_fg2;
        } else if (ranx < 0.6667) {
            nextTheme = R.drawable.diag_background_3;
            titleColor = R.color.infotitle_fg3;
            summaryColor = R.color.info_fg3;
        } else {
            nextTheme = R.drawable.diag_background_4;
            titleColor = R.color.infotitle_fg4;
            summaryColor = R.color.info_fg4;
        }
        try {
            int finalTheme = nextTheme;
            // The drawable is resolved against the activity's theme. If the theme or the drawable
            // is null, the background stays unchanged.
            Optional.ofNullable(act.getTheme())
                    .flatMap(theme -> getThemeDrawable(finalTheme, theme))
                    .ifPresent(wholeDf::setBackground);
            Optional.of(act.getColor(titleColor))
                    .ifPresent(dgTitle::setTextColor);
            Optional.of(act.getColor(summaryColor))
                    .ifPresent(dgSummary::setTextColor);
        } catch (Exception appError) {
            FirebaseCrashlytics.getInstance().recordException(appError);
        }
    }

    private static Optional<Drawable> getThemeDrawable(int themeId, Resources.Theme theme) {
        return Optional.ofNullable(theme.getDrawable(themeId));
    }

    /**
     * Fills the dialog_about layout with title, message, creator and a version line, then offers
     * OK and a neutral button that opens the info dialog. If package info cannot be read, the
     * version line is just the label followed by a space.
     */
    static void showAboutDialog(Activity p_act) {
        AlertDialog.Builder builder = new AlertDialog.Builder(p_act);
        String p_title;
        String p_message;
        String p_version;
        String p_creator;

        LayoutInflater inflater = p_act.getLayoutInflater();
        View dialogActView = inflater.inflate(R.layout.dialog_about, null);

        p_title = p_act.getString(R.string.p_about_title);
        p_message = p_act.getString(R.string.p_about_message);
        p_version = p_act.getString(R.string.p_about_version) + " ";
        PackageInfo packageInfo = getPackageInfo(p_act);
        if (packageInfo != null) {
            String p_version_name = packageInfo.versionName;
            p_version += p_version_name;
        }
        p_creator = p_act.getString(R.string.p_about_creator);

        TextView mDialogTitle = dialogActView.findViewById(R.id.aboutTitle);
        TextView mDialogMessage = dialogActView.findViewById(R.id.aboutMessage);
        TextView mDialogVersion = dialogActView.findViewById(R.id.aboutVersion);
        TextView mDialogCreator = dialogActView.findViewById(R.id.aboutCreator);
        mDialogTitle.setText(p_title);
        mDialogMessage.setText(p_message);
        mDialogVersion.setText(p_version);
        mDialogCreator.setText(p_creator);

        builder.setView(dialogActView);

        builder.setPositiveButton(R.string.ok, null);
        builder.setNeutralButton(R.string.show_about_info, (dialogInterface, i) -> showInfoFromAbout(p_act, dialogInterface, i));
        AlertDialog alertDialog = builder.create();

        // Buttons are coloured on show, because getButton does not return them before the dialog
        // is shown.
        alertDialog.setOnShowListener(dialogInterface -> styleAboutButtons(alertDialog, p_act, dialogInterface));

        Optional.ofNullable(alertDialog.getWindow())
                .ifPresent(EarthquakeDialogs::makeAboutWindowTransparent);

        alertDialog.show();

    }

    /**
     * Handler for the about dialog's neutral button: the about dialog dismisses itself on the
     * click, and a separate info dialog with a single OK button opens in its place.
     */
    private static void showInfoFromAbout(Activity actv1, DialogInterface dialogInterface, int i) {
        AlertDialog.Builder builder0 = createInfoDialogBuilder(actv1);
        // The listener does nothing itself; the button's default dismissal closes the dialog.
        builder0.setPositiveButton(R.string.ok, (dialog, which) -> ignoreClick(dialog, which));
        AlertDialog alertDialog0 = builder0.create();

        alertDialog0.setOnShowListener(dialogInterface0 -> styleAboutOkButton(alertDialog0, actv1, dialogInterface0));

        Optional.ofNullable(alertDialog0.getWindow())
                .ifPresent(EarthquakeDialogs::makeInfoWindowTransparent);

        alertDialog0.show();
    }

    private static void ignoreClick(DialogInterface dialog, int which) {

    }

    private static void styleAboutOkButton(AlertDialog alertDialog0, Activity actv1, DialogInterface dialogInterface0) {
        Button okButton = alertDialog0.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setTextColor(actv1.getColor(R.color.info_fg));
    }

    private static void makeInfoWindowTransparent(Window dialogWindow) {
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x9E000000));
    }

    /**
     * Runs on show: OK gets the info colour and the neutral button gets its own about colour.
     */
    private static void styleAboutButtons(AlertDialog alertDialog, Activity actv, DialogInterface dialogInterface) {
        Button btn_pos = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btn_pos.setTextColor(actv.getColor(R.color.info_fg));

        Button btn_neut = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        btn_neut.setTextColor(actv.getColor(R.color.about_neutral_button));
    }

    private static void makeAboutWindowTransparent(Window dialogWindow) {
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x9E000000));
    }

    /**
     * Shows the EULA using the shared info layout. Back presses and outside touches cannot dismiss
     * it, so the user must choose OK or Cancel. OK stores acceptance under eulaKey and continues
     * setup; Cancel finishes the activity.
     */
    static void showEulaDialog(EarthquakeMainActivity actv, String eulaKey) {
        AlertDialog.Builder builder2 = createInfoDialogBuilder(actv);
        builder2.setCancelable(false);
        builder2.setPositiveButton(R.string.ok, (dialog2, which2) -> saveEulaAcceptance(actv, eulaKey, dialog2, which2));
        builder2.setNeutralButton(R.string.cancel, (dialog1, which1) -> closeActivity(actv, dialog1, which1));
        AlertDialog alertDialog2 = builder2.create();

        alertDialog2.setOnShowListener(dialogInterface -> styleEulaButtons(alertDialog2, actv, dialogInterface));
        alertDialog2.setCanceledOnTouchOutside(false);

        Optional.ofNullable(alertDialog2.getWindow())
                .ifPresent(EarthquakeDialogs::makeWindowTransparent);

        alertDialog2.show();
    }

    /**
     * OK handler for the EULA. It writes the acceptance flag and a full set of default preferences
     * taken from EarthquakeFormatter's statics. It adds a default region centred on latitude 20
     * with a longitude from the device's UTC offset, calls resetEvents on the database, enables
     * monitoring, and then opens EarthquakeRegionSetterActivity through the activity's result
     * launcher.
     */
    private static void saveEulaAcceptance(EarthquakeMainActivity actv, String eulaKey, DialogInterface dialog2, int which2) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(actv);
        SharedPreferences.Editor PREF_EDITOR = sharedPreferences.edit();
        PREF_EDITOR.putBoolean(eulaKey, true);

        // The defaults are read from EarthquakeFormatter's package-private fields, so changing a
        // default there changes what is stored here.
        PREF_EDITOR.putString("PREF_DATA_LOWER_BOUND", EarthquakeFormatter.dataLowerBound);
        PREF_EDITOR.putString("PREF_PAST_NUM_DAYS", EarthquakeFormatter.pastNumDays);
        PREF_EDITOR.putBoolean("PREF_AUTO_UPDATE", EarthquakeFormatter.autoUpdate);
        PREF_EDITOR.putString("PREF_UPDATE_FREQ", EarthquakeFormatter.updateFrequency);
        PREF_EDITOR.putString("PREF_MAG_FILTER", EarthquakeFormatter.magnitudeFilter);
        PREF_EDITOR.putString("PREF_MEASURING_UNITS", EarthquakeFormatter.measuringUnits);
        PREF_EDITOR.putString("PREF_INITIAL_LOAD_SORTING", EarthquakeFormatter.initialLoadSorting);
        PREF_EDITOR.putString("PREF_PLACE_TAB_SEARCH_SUPPLIER", EarthquakeFormatter.placeTabSearchSupplier);


        LatLng regionCenter = TimeZoneLongitude.getLatLngForRegion("MyContextTools::showReleaseAndEulaDialog");
        // LatLng holds doubles, which are narrowed to float because SharedPreferences has no
        // putDouble.
        PREF_EDITOR.putFloat("REGION_SETTER_USER_LATITUDE", Double.valueOf(regionCenter.latitude).floatValue());
        PREF_EDITOR.putFloat("REGION_SETTER_USER_LONGITUDE", Double.valueOf(regionCenter.longitude).floatValue());
        PREF_EDITOR.putInt("REGION_SETTER_USER_RADIUS", 820000);
        PREF_EDITOR.putBoolean("MAIN_MAP_INSTRUCTION_SHOW", true);

        EarthquakeDatabase.getInstance(actv.getApplication()).resetEvents();

        // apply() commits this first batch asynchronously. The editor stays usable afterwards, so
        // PREF_MONITORING_REGION, put after it, needs the second apply() to be saved.
        PREF_EDITOR.apply();
        dialog2.dismiss();

        PREF_EDITOR.putBoolean("PREF_MONITORING_REGION", true);
        PREF_EDITOR.apply();

        Intent mapsSetterIntent = new Intent(actv, EarthquakeRegionSetterActivity.class);
        EarthquakeDatabase.getInstance(actv.getApplication()).setMonitoring(true);
        ActivityResultLauncher<Intent> launcher = actv.getIntentLauncher();
        // A launch failure, such as an unregistered launcher throwing IllegalStateException, is
        // recorded instead of thrown. By then the EULA acceptance has already been saved.
        try {
            launcher.launch(mapsSetterIntent);
        } catch (Exception launchError) {
            FirebaseCrashlytics.getInstance().recordException(launchError);
        }

    }

    /**
     * Returns the remote-config singleton after starting the settings, defaults and
     * fetch-and-activate calls. All three are asynchronous and none is awaited, so values read
     * right after this returns may still be the defaults or earlier activated values.
     */
    static FirebaseRemoteConfig fetchRemoteConfig() {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        mFirebaseRemoteConfig.fetchAndActivate();
        return mFirebaseRemoteConfig;
    }

    static int dp600ToPixels(Context context) {
        return dp300ToPixels(context) * 2;
    }

    /**
     * Multiplies 300 by the display density and truncates toward zero; for example, density 2.625
     * gives 787.5, which is returned as 787. dp600ToPixels doubles this result, giving 1574.
     */
    static int dp300ToPixels(Context context) {
        return Float.valueOf(context.getResources().getDisplayMetrics().density * 300).intValue();
    }

    /**
     * Reads this app's own PackageInfo. From API 33 (TIRAMISU) it uses the PackageInfoFlags
     * overload, and before that the int-flag overload. If the name is not found, the error is
     * recorded and null is returned, so callers must null-check it as showAboutDialog does.
     */
    static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(PackageManager.GET_ACTIVITIES));
            else
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return packageInfo;
    }

    /**
     * Creates a builder whose view is the activity_info layout, with title, message and summary
     * filled from string resources. Callers add their own buttons, listeners and window styling.
     * Both the info dialog and the EULA dialog start from this builder, so layout changes here
     * affect both.
     */
    static AlertDialog.Builder createInfoDialogBuilder(Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = context.getLayoutInflater();
        View dialogActView = inflater.inflate(R.layout.activity_info, null);

        String p_message = context.getString(R.string.p_info_message);
        String p_quake_summary = context.getString(R.string.p_info_quickSummary);

        TextView mDialogTitle4 = dialogActView.findViewById(R.id.diagtitle4);
        TextView mDialogMessage4 = dialogActView.findViewById(R.id.diagmessage4);
        // Lets a long message scroll inside its TextView.
        mDialogMessage4.setMovementMethod(new ScrollingMovementMethod());
        TextView mDialogSummary4 = dialogActView.findViewById(R.id.dialogsummary4);
        mDialogTitle4.setText(context.getString(R.string.p_info_title));
        mDialogMessage4.setText(p_message);
        mDialogSummary4.setText(p_quake_summary);

        ImageButton infoButton = dialogActView.findViewById(R.id.infoButton);
        infoButton.setOnClickListener(p1 -> toggleInfoText(mDialogSummary4, mDialogMessage4, p1));

        builder.setView(dialogActView);
        return builder;
    }

    /**
     * Keeps exactly one of the two texts shown. If the summary is not VISIBLE (INVISIBLE or GONE),
     * it is shown and the message is hidden; otherwise the message is shown and the summary is
     * hidden.
     */
    private static void toggleInfoText(TextView mDialogSummary4, TextView mDialogMessage4, View p1) {
        if (mDialogSummary4.getVisibility() != View.VISIBLE) {
            mDialogMessage4.setVisibility(View.GONE);
            mDialogSummary4.setVisibility(View.VISIBLE);
        } else {
            mDialogMessage4.setVisibility(View.VISIBLE);
            mDialogSummary4.setVisibility(View.GONE);
        }
    }
}
