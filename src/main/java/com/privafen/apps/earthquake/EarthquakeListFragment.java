/*
 * Shows the stored earthquakes as a filtered list with a one-line summary. onAttach creates the
 * view model, adapter and preferences that the later callbacks use. onResume reads the magnitude
 * filter and observes the view model's markers. Each delivery passes through setEarthquakes, which
 * rebuilds the list shared by the adapter and SortDialogController and then refreshes the summary.
 */
package com.privafen.apps.earthquake;

import app.earthquake.dao.EarthquakeViewModelFactory;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class EarthquakeListFragment extends Fragment {

    private RecyclerView recyclerView;
    private SharedPreferences prefs;
    /**
     * The adapter and the sort dialog hold this same list, so it is changed in place and never
     * replaced.
     */
    private final ArrayList<Earthquake> earthquakes = new ArrayList<>();
    private EarthquakeViewModel viewModel;
    private double minMagnitude = 0.0;
    private SortDialogController sortDialog;
    private EarthquakeAdapter adapter;
    private TextView summaryText;
    private Context context;
    private ViewGroup container;
    private LiveData<List<Earthquake>> markers;
    /**
     * Registered as a field so it exists before the fragment is created, as the Activity Result
     * API requires. Results are ignored by onLaunchResult.
     */
    private final ActivityResultLauncher launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            EarthquakeListFragment::onLaunchResult);

    private void updateSummary() {
        // The preference is stored as a string and parsed here, so a non-numeric value throws
        // NumberFormatException.
        int pastDays = Integer.parseInt(this.prefs.getString("PREF_PAST_NUM_DAYS", EarthquakeFormatter.pastNumDays));
        String days = (pastDays == 1) ? "day" : "days";
        NumberFormat one_decimal = EarthquakeFormatter.oneDecimalFormat;
        // Changes the rounding of the shared formatter. With one decimal, 3.25 is written 3.3
        // rather than the default half-even 3.2.
        one_decimal.setRoundingMode(RoundingMode.HALF_UP);

        StringBuilder summary_string = new StringBuilder();
        // With minMagnitude 2.5, a one-day window and 40 items, the text reads "2.5+ magnitudes, 1
        // day, 40 records". A filter of 0 writes "All magnitudes".
        if (minMagnitude > 0) {
            summary_string.append(one_decimal.format(minMagnitude)).append("+ ");
        } else summary_string.append("All ");

        summary_string.append("magnitudes, ").append(pastDays).append(" ").append(days)
                .append(", ").append(earthquakes.size()).append(" records");

        if (this.prefs.getBoolean("PREF_MONITORING_REGION", false)) {
            int counter = 0;
            for (Earthquake e : earthquakes) {
                // Flag 1 marks a quake that GeoJsonParser found inside the user's region radius.
                if (e.getFlags() == 1) counter++;
            }
            summary_string.append(", ").append(counter).append(" in region");

        }
        summaryText.setText(summary_string.toString());
    }

    private static void onLaunchResult (ActivityResult activityResult) {}

    private void onEarthquakesLoaded (List<Earthquake> eQList) {
        // Validate the data
        if (eQList != null) {
            setEarthquakes(eQList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_earthquake_list, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        summaryText = rootView.findViewById(R.id.summary_text);
        this.container = container;


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (sortDialog != null) {
            sortDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a filter changed elsewhere applies to the next delivery.
        minMagnitude = Double.parseDouble(this.prefs.getString("PREF_MAG_FILTER",
                EarthquakeFormatter.magnitudeFilter));
        // Drops the observer of the previous resume, so one update rebuilds the list once.
        if (markers != null) markers.removeObservers(getViewLifecycleOwner());
        markers = viewModel.getMarkers();
        markers.observe(
                getViewLifecycleOwner(),
                this::onEarthquakesLoaded);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onAttach, so prefs, viewModel, adapter and context are already set when they
        // are handed to the dialog controller.
        sortDialog = new SortDialogController(requireActivity(), this, 
                container, prefs, viewModel, 
                this.context, earthquakes, adapter);
        sortDialog.bindButton();

        Context context = view.getContext();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    public void setEarthquakes (List<Earthquake> temp_earthquakes) {
        this.earthquakes.clear();
        // Notifies right after clearing, so the adapter never holds positions beyond the emptied
        // list.
        adapter.notifyDataSetChanged();

        // Add all fetched earthquakes, avoids duplicates
        for (Earthquake i : temp_earthquakes) {
            // contains relies on Earthquake.equals, so an item equal to one already added is
            // skipped. Each insertion is reported at the new item's index.
            if (i.getMagnitude() >= minMagnitude && !this.earthquakes.contains(i)) {
                this.earthquakes.add(i);
                adapter.notifyItemInserted(this.earthquakes.indexOf(i));
            }
        }

        // Delete from the current set all earthquakes with magnitude less than the filter
        if (this.earthquakes.size() > 0) {
            // Walks from the end so a removal does not shift the indices still to be visited, and
            // each notifyItemRemoved gets the position the item had.
            for (int i = this.earthquakes.size() - 1; i >= 0; i--) {
                if (this.earthquakes.get(i).getMagnitude() < minMagnitude) {
                    this.earthquakes.remove(i);
                    adapter.notifyItemRemoved(i);
                }
            }
        }

        updateSummary();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        viewModel = EarthquakeViewModelFactory.create(requireActivity().getApplication());
        adapter = new EarthquakeAdapter(earthquakes, viewModel, launcher);
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
