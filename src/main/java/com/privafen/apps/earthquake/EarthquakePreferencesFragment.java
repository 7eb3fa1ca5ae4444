/*
 * Shows the earthquake settings screen and keeps its options consistent with each other. The
 * chosen data lower bound decides which magnitude-filter and past-days lists are offered and
 * whether automatic updates can be used. onAttach stores the context and asks for notification
 * permission. onCreate gets the view model and registers this fragment as a listener on the
 * default shared preferences, and onDestroy removes it. onCreatePreferences inflates the XML,
 * looks up each preference by key and applies the initial limits, and onSharedPreferenceChanged
 * reapplies them as values change. A reset item restores the EarthquakeFormatter defaults after
 * confirmation, and each pause refreshes the view model and clears its selected earthquake.
 */
package com.privafen.apps.earthquake;

import app.earthquake.dao.EarthquakeViewModelFactory;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class EarthquakePreferencesFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Set in onAttach, which runs before onCreate, so onCreate can read the default preferences
     * from it. Also used to build the reset dialog and to start the region activity.
     */
    private Context context;
    private SharedPreferences preferences;
    private EarthquakeViewModel viewModel;

    /**
     * These preference fields stay null until onCreatePreferences looks them up, so the listener
     * and the reset code depend on that call having run first.
     */
    private SwitchPreference monitoringRegionPref;
    private CheckBoxPreference autoUpdatePref;
    private ListPreference updateFreqPref;
    private ListPreference magFilterPref;
    private ListPreference pastNumDaysPref;
    private ListPreference unitsPref;
    private ListPreference lowerBoundPref;
    private ListPreference sortingPref;
    private ListPreference placeTabSearchPref;
    private Preference resetPref;

    // Register for the notification permission callback
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    granted -> handlePermissionResult(granted));

    /**
     * The result is not used. The worker's showNotification checks the permission itself before
     * posting, so a denial only means no notifications appear.
     */
    private static void handlePermissionResult(Boolean granted) {
        // Nothing to do with the user's choice here.
    }

    private static void ignoreDialogChoice(DialogInterface dialog, int which) {
        // Do nothing...
    }

    /**
     * Each setValue or setChecked that changes a stored value fires onSharedPreferenceChanged. The
     * lower bound is restored first because its listener branch swaps the entry arrays and forces
     * the magnitude filter and past-days values; the defaults written on the following lines then
     * overwrite those forced values. Unchecking the region switch never opens the region screen,
     * since the listener does that only when the switch turns on.
     */
    private void resetAllSettings(DialogInterface dialog, int which) {
        lowerBoundPref.setValue(EarthquakeFormatter.dataLowerBound);
        pastNumDaysPref.setValue(EarthquakeFormatter.pastNumDays);
        monitoringRegionPref.setChecked(false);
        autoUpdatePref.setChecked(EarthquakeFormatter.autoUpdate);
        updateFreqPref.setValue(EarthquakeFormatter.updateFrequency);
        magFilterPref.setValue(EarthquakeFormatter.magnitudeFilter);
        unitsPref.setValue(EarthquakeFormatter.measuringUnits);
        sortingPref.setValue(EarthquakeFormatter.initialLoadSorting);
        // Called directly because the sorting listener clears markers only when the sorting value
        // actually changes.
        viewModel.clearMarkers();
        placeTabSearchPref.setValue(EarthquakeFormatter.placeTabSearchSupplier);
    }

    /**
     * Returning true marks the click as handled. Only the positive button resets; the negative one
     * just lets the dialog close.
     */
    private boolean showResetDialog(Preference preference) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle("Reset All");
        alertBuilder.setMessage("Are you sure?");
        alertBuilder.setNegativeButton("No", (dialog, which)
                -> ignoreDialogChoice(dialog, which));
        alertBuilder.setPositiveButton("Yes", (dialog, which)
                -> resetAllSettings(dialog, which));
        AlertDialog alert = alertBuilder.create();
        alert.show();
        return true;
    }

    private void bindResetPreference() {
        resetPref.setOnPreferenceClickListener(preference -> showResetDialog(preference));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView()  {
        super.onDestroyView();
    }

    @Override
    public void onDestroy()  {
        // Undoes the registration made in onCreate, so preference callbacks stop once the fragment
        // is destroyed.
        this.preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onDetach()  {
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Runs on every pause, including when the user leaves the screen, so the view model
        // refreshes after edits made here. The selection is set to Earthquake.empty() rather than
        // left on an earlier quake.
        viewModel.refreshData();
        viewModel.selectEarthquake(Earthquake.empty());
        super.onPause();
    }

    @Override
    public void onStart()  {
        super.onStart();
    }

    @Override
    public void onResume()  {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The hierarchy must be inflated before findPreference, otherwise each lookup below
        // returns null.
        setPreferencesFromResource(R.xml.eqt_preferences_main, rootKey);

        // These keys must match the XML, the cases in onSharedPreferenceChanged and the keys the
        // update worker reads.
        lowerBoundPref = findPreference("PREF_DATA_LOWER_BOUND");
        pastNumDaysPref = findPreference("PREF_PAST_NUM_DAYS");
        monitoringRegionPref = findPreference("PREF_MONITORING_REGION");
        autoUpdatePref = findPreference("PREF_AUTO_UPDATE");
        updateFreqPref = findPreference("PREF_UPDATE_FREQ");
        magFilterPref = findPreference("PREF_MAG_FILTER");
        unitsPref = findPreference("PREF_MEASURING_UNITS");
        sortingPref = findPreference("PREF_INITIAL_LOAD_SORTING");
        placeTabSearchPref = findPreference("PREF_PLACE_TAB_SEARCH_SUPPLIER");
        resetPref = findPreference("PREF_RESET");

        // Adjust the preferences according to the initial lower bound.
        String dataLowerBound = lowerBoundPref.getValue();
        // Only entry lists and enabled states are set here, not values, so saved choices are kept.
        // For "1pt0", for example, auto update is disabled and unchecked, update frequency is
        // disabled, and the 1.0 magnitude list and the num_of_days_3 list are offered.
        if (dataLowerBound.equals("All") ||
                dataLowerBound.equals("1pt0") ||
                dataLowerBound.equals("2pt5")) {
            autoUpdatePref.setEnabled(false);
            autoUpdatePref.setChecked(false);
            updateFreqPref.setEnabled(false);

            if (dataLowerBound.equals("All")) {
                magFilterPref.setEntries(R.array.eqt_mag_filter_all);
                magFilterPref.setEntryValues(R.array.eqt_mag_filter_all_values);
                pastNumDaysPref.setEntries(R.array.eqt_num_of_days_1);
                pastNumDaysPref.setEntryValues(R.array.eqt_num_of_days_1_values);
            } else if (dataLowerBound.equals("1pt0")) {
                magFilterPref.setEntries(R.array.eqt_mag_filter_1_0);
                magFilterPref.setEntryValues(R.array.eqt_mag_filter_1_0_values);
                pastNumDaysPref.setEntries(R.array.eqt_num_of_days_3);
                pastNumDaysPref.setEntryValues(R.array.eqt_num_of_days_3_values);
            } else { // "2pt5"
                magFilterPref.setEntries(R.array.eqt_mag_filter_2_5);
                magFilterPref.setEntryValues(R.array.eqt_mag_filter_2_5_values);
                pastNumDaysPref.setEntries(R.array.eqt_num_of_days_4);
                pastNumDaysPref.setEntryValues(R.array.eqt_num_of_days_4_values);
            }
        } else { // All values other than 'All', '1pt0', and '2pt5' are treated as '4pt5'
            // Auto update is allowed only for a one-day window. A saved past-days value of "7",
            // for example, disables and unchecks it.
            if (pastNumDaysPref.getValue().equals("1")) { // Handle automatic update
                autoUpdatePref.setEnabled( true);
                updateFreqPref.setEnabled(true);
            } else {
                autoUpdatePref.setEnabled(false);
                autoUpdatePref.setChecked(false);
                updateFreqPref.setEnabled(false);
            }

            magFilterPref.setEntries(R.array.eqt_mag_filter_4_5);
            magFilterPref.setEntryValues(R.array.eqt_mag_filter_4_5_values);
            pastNumDaysPref.setEntries(R.array.eqt_num_of_days_2);
            pastNumDaysPref.setEntryValues(R.array.eqt_num_of_days_2_values);
        }

        // Placed last because it needs resetPref from the lookups above.
        bindResetPreference();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSharedPreferenceChanged(@NonNull SharedPreferences sharedPreferences,
                                          @NonNull String key) {
        // Keys not listed fall to the default case and change nothing.
        switch (key) {
            case "PREF_DATA_LOWER_BOUND":
                // Each branch replaces both entry lists and also sets values found in the new
                // lists, so the stored value is never left outside the offered choices. Those
                // setValue calls re-enter this method for PREF_MAG_FILTER and PREF_PAST_NUM_DAYS.
                // A value outside the four cases changes nothing here, unlike onCreatePreferences,
                // which treats it as "4pt5".
                switch (lowerBoundPref.getValue()) {
                    case "All" :
                        autoUpdatePref.setEnabled(false);
                        autoUpdatePref.setChecked(false);
                        updateFreqPref.setEnabled(false);
                        magFilterPref.setEntries(R.array.eqt_mag_filter_all);
                        magFilterPref.setEntryValues(R.array.eqt_mag_filter_all_values);
                        magFilterPref.setValue("-10");  // NOTE: Must match corresponding array resource
                        pastNumDaysPref.setEntries(R.array.eqt_num_of_days_1);
                        pastNumDaysPref.setEntryValues(R.array.eqt_num_of_days_1_values);
                        // Re-enters under PREF_PAST_NUM_DAYS with "1". Because the bound there is
                        // not "4pt5", auto update stays disabled.
                        pastNumDaysPref.setValue("1");  // NOTE: Must match corresponding array resource
                        break;
                    case "1pt0" :
                        autoUpdatePref.setEnabled(false);
                        autoUpdatePref.setChecked(false);
                        updateFreqPref.setEnabled(false);
                        magFilterPref.setEntries(R.array.eqt_mag_filter_1_0);
                        magFilterPref.setEntryValues(R.array.eqt_mag_filter_1_0_values);
                        magFilterPref.setValue("0.95");  // NOTE: Must match corresponding array resource
                        pastNumDaysPref.setEntries(R.array.eqt_num_of_days_3);
                        pastNumDaysPref.setEntryValues(R.array.eqt_num_of_days_3_values);
                        pastNumDaysPref.setValue("1");  // NOTE: Must match corresponding array resource
                        break;
                    case "2pt5" :
                        autoUpdatePref.setEnabled(false);
                        autoUpdatePref.setChecked(false);
                        updateFreqPref.setEnabled(false);
                        magFilterPref.setEntries(R.array.eqt_mag_filter_2_5);
                        magFilterPref.setEntryValues(R.array.eqt_mag_filter_2_5_values);
                        magFilterPref.setValue("2.45");  // NOTE: Must match corresponding array resource
                        pastNumDaysPref.setEntries(R.array.eqt_num_of_days_4);
                        pastNumDaysPref.setEntryValues(R.array.eqt_num_of_days_4_values);
                        pastNumDaysPref.setValue("1");  // NOTE: Must match corresponding array resource
                        break;
                    case "4pt5" :
                        autoUpdatePref.setEnabled(true);
                        // Checking the box re-enters under PREF_AUTO_UPDATE, which enables the
                        // frequency from the checked state.
                        autoUpdatePref.setChecked(true);
                        updateFreqPref.setEnabled(true);
                        magFilterPref.setEntries(R.array.eqt_mag_filter_4_5);
                        magFilterPref.setEntryValues(R.array.eqt_mag_filter_4_5_values);
                        magFilterPref.setValue("4.45");  // NOTE: Must match corresponding array resource
                        pastNumDaysPref.setEntries(R.array.eqt_num_of_days_2);
                        pastNumDaysPref.setEntryValues(R.array.eqt_num_of_days_2_values);
                        pastNumDaysPref.setValue("1");  // NOTE: Must match corresponding array resource
                        break;
                }
                break;
            // A one-day window under any bound other than "4pt5" leaves the auto-update settings
            // as they are. Any other day count disables and unchecks auto update and disables the
            // frequency, whatever the bound.
            case "PREF_PAST_NUM_DAYS":
                // Automatic update is only enabled here for the '4pt5' lower bound
                if (pastNumDaysPref.getValue().equals("1")) {
                    String dataLowerBound = lowerBoundPref.getValue();
                    if (dataLowerBound.equals("4pt5")) {
                        autoUpdatePref.setEnabled(true);
                        autoUpdatePref.setChecked(true);
                        updateFreqPref.setEnabled(true);
                    }
                } else {
                    autoUpdatePref.setEnabled(false);
                    autoUpdatePref.setChecked(false);
                    updateFreqPref.setEnabled(false);
                }
                break;
            case "PREF_AUTO_UPDATE":
                // Frequency stays editable only while the checkbox is checked.
                updateFreqPref.setEnabled(autoUpdatePref.isChecked());
                break;
            case "PREF_INITIAL_LOAD_SORTING":
                // A changed sort order clears the markers held by the view model.
                viewModel.clearMarkers();
                break;
            case "PREF_MONITORING_REGION":
                // Read from the SharedPreferences passed in, not from the switch. Only turning the
                // switch on opens the region setter; turning it off does nothing. If startActivity
                // throws, the exception is recorded with Crashlytics and swallowed, and the switch
                // stays on.
                boolean isChecked = sharedPreferences.getBoolean(key, false);
                if (isChecked) {
                    Intent intent = new Intent(context, EarthquakeRegionSetterActivity.class);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                break;
            // These keys need no cross-updates here. The update worker reads frequency, magnitude
            // filter and units when it next runs.
            case "PREF_UPDATE_FREQ":
            case "PREF_MAG_FILTER":
            case "PREF_MEASURING_UNITS":
            case "PREF_PLACE_TAB_SEARCH_SUPPLIER":
            case "PREF_RESET":
                // Do nothing...
                break;
            default:
                // Do nothing...
        }
    }

    /**
     * Runs before onCreate, so the context and preferences are ready there. The notification
     * permission is requested on every attach; the helper gets the launcher registered at
     * construction, whose result goes to handlePermissionResult.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Request the notification permission
        NotificationPermissionHelper permHelper =
                new NotificationPermissionHelper(context, permissionLauncher);
        permHelper.requestNotificationPermission();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity is valid here because the fragment is already attached.
        this.viewModel = EarthquakeViewModelFactory.create(this.requireActivity().getApplication());
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Paired with the removal in onDestroy. From here on, every write to the default
        // preferences reaches onSharedPreferenceChanged, including writes made by this fragment
        // itself.
        this.preferences.registerOnSharedPreferenceChangeListener(this);
    }

}
