/*
 * Opens and runs the sort dialog for the earthquake list. bindButton wires the activity's sort
 * button to showSortDialog, which builds the dialog from the current sort state and preferences,
 * preselects the saved field and direction, and shows it. Each change of field or direction
 * updates the shared SortState, stores it in the view model, sorts the given list in place and
 * tells the adapter to rebind every row. Only the last dialog built is tracked, and dismiss closes
 * it.
 */
package com.privafen.apps.earthquake;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Comparator;

class SortDialogController {

    private final Activity activity;
    private final Fragment fragment;
    private final ViewGroup container;
    private final SharedPreferences prefs;
    private final EarthquakeViewModel viewModel;
    private final Context context;
    private final ArrayList<Earthquake> earthquakes;
    private final EarthquakeAdapter adapter;
    private final View.OnClickListener openDialogListener;

    /**
     * Last dialog built; tintPositiveButton and dismiss read it.
     */
    private AlertDialog dialog;



    SortDialogController(Activity activity, Fragment fragment, ViewGroup container,
                         SharedPreferences prefs, EarthquakeViewModel viewModel, Context context,
                         ArrayList<Earthquake> earthquakes, EarthquakeAdapter adapter) {
        this.activity = activity;
        this.fragment = fragment;
        this.container = container;
        this.prefs = prefs;
        this.viewModel = viewModel;
        this.context = context;
        this.earthquakes = earthquakes;
        this.adapter = adapter;
        this.openDialogListener = createOpenListener();
    }



    /**
     * Sorts the list in place. When not reversed, every field except distance puts the largest
     * value first, and reversed flips that. Example: magnitudes 3.1, 5.0, 4.2 become 5.0, 4.2,
     * 3.1, or 3.1, 4.2, 5.0 when reversed. An unknown field id leaves the list unchanged.
     */
    private void applySort(int field, boolean reversed) {
        if (field == R.id.radioSortDepth) {
            Comparator comparator = Comparator.comparing(Earthquake::getDepth);
            if (reversed) {
                earthquakes.sort(comparator);
            } else {
                earthquakes.sort(comparator.reversed());
            }
        } else if (field == R.id.radioSortDistance) {
            // Distance is nearest first by default, unlike the other fields
            Comparator comparator = Comparator.comparing(Earthquake::getDistance);
            if (reversed) {
                earthquakes.sort(comparator.reversed());
            } else {
                earthquakes.sort(comparator);
            }
        } else if (field == R.id.radioSortTime) {
            Comparator comparator = Comparator.comparing(Earthquake::getTime);
            if (reversed) {
                earthquakes.sort(comparator);
            } else {
                earthquakes.sort(comparator.reversed());
            }
        } else if (field == R.id.radioSortMag) {
            Comparator comparator = Comparator.comparing(Earthquake::getMagnitude);
            if (reversed) {
                earthquakes.sort(comparator);
            } else {
                earthquakes.sort(comparator.reversed());
            }
        } else if (field == R.id.radioSortSignificance) {
            // The significance option orders by the felt value.
            Comparator comparator = Comparator.comparing(Earthquake::getFelt);
            if (reversed) {
                earthquakes.sort(comparator);
            } else {
                earthquakes.sort(comparator.reversed());
            }
        } else if (field == R.id.radioSortLastUpdated) {
            Comparator comparator = Comparator.comparing(Earthquake::getUpdated);
            if (reversed) {
                earthquakes.sort(comparator);
            } else {
                earthquakes.sort(comparator.reversed());
            }
        }
    }

    private static void onCancelClick(DialogInterface ignored1, int ignored2) {
    }

    /**
     * Runs from the show listener because getButton returns null until the dialog has been shown.
     */
    private void tintPositiveButton(DialogInterface ignored) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getColor(R.color.positiveButtonColor));
    }

    /**
     * The state object is the view model's own, so setting the field here already updates it;
     * setSortState then stores the same object.
     */
    private void onSortChecked(SortState sortState, RadioGroup group, int checkedId) {
        sortState.setSortField(checkedId);
        viewModel.setSortState(sortState);
        applySort(checkedId, sortState.getReversed());
        // The whole list may have changed order, so every row is rebound.
        adapter.notifyDataSetChanged();
    }

    private void onReverseChecked(
            SortState sortState,
            CheckBox checkBox,
            CompoundButton ignored,
            boolean isChecked) {
        // Changing direction keeps the field and re-sorts by it.
        sortState.setReversed(isChecked);
        viewModel.setSortState(sortState);
        if (isChecked) {
            checkBox.setText(R.string.underlineReverseText);
        } else {
            checkBox.setText(R.string.underlineNormalText);
        }
        applySort(sortState.getSortField(), isChecked);
        adapter.notifyDataSetChanged();
    }

    private void showSortDialog(View ignored) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = fragment.getLayoutInflater().inflate(R.layout.sort_by, container, false);
        builder.setView(view);
        RadioGroup radioGroup = view.findViewById(R.id.rgSort);
        CheckBox checkBox = view.findViewById(R.id.checkBoxReverse);
        TextView textRegion = view.findViewById(R.id.txtRegionNote);
        TextView textSort = view.findViewById(R.id.txtSortMag);

        // Distance sorting needs a monitored region. Without one, the distance option is disabled
        // and a note is shown.
        boolean isRegion = prefs.getBoolean("PREF_MONITORING_REGION", false);
        String prefInitialLoadSorting = prefs.getString("PREF_INITIAL_LOAD_SORTING", EarthquakeFormatter.initialLoadSorting);
        RadioButton rbSortDistance = view.findViewById(R.id.radioSortDistance);
        // The note names the default order, magnitude or time, and uses the same test as
        // SortState's initial field.
        if (prefInitialLoadSorting.equals("magnitude")) {
            textSort.setText(R.string.noteSortMag);
        } else {
            textSort.setText(R.string.noteSortTime);
        }

        if (!isRegion) {
            rbSortDistance.setEnabled(false);
            textRegion.setText(R.string.txtRegionNote);
        } else {
            textRegion.setVisibility(View.GONE);
        }

        SortState state = viewModel.getSortState();
        int rb = state.getSortField();
        if (rb == R.id.radioSortDepth) {
            radioGroup.check(R.id.radioSortDepth);
        } else if (rb == R.id.radioSortDistance) {
            // A saved distance sort made while monitoring is now off is switched to time in both
            // the dialog and the shared state.
            if (rbSortDistance.isEnabled()) {
                radioGroup.check(R.id.radioSortDistance);
            } else {
                radioGroup.check(R.id.radioSortTime);
                state.setSortField(R.id.radioSortTime);
            }
        } else if (rb == R.id.radioSortTime) {
            radioGroup.check(R.id.radioSortTime);
        } else if (rb == R.id.radioSortMag) {
            radioGroup.check(R.id.radioSortMag);
        } else if (rb == R.id.radioSortSignificance) {
            radioGroup.check(R.id.radioSortSignificance);
        } else if (rb == R.id.radioSortLastUpdated) {
            radioGroup.check(R.id.radioSortLastUpdated);
        }

        if (state.getReversed()) {
            checkBox.setChecked(true);
            checkBox.setText(R.string.underlineReverseText);
        } else {
            checkBox.setChecked(false);
            checkBox.setText(R.string.underlineNormalText);
        }

        TextView title = new TextView(context);
        title.setText(context.getString(R.string.titleSortBy));
        // Padding is in pixels: 48 at the start and 24 on top.
        title.setPaddingRelative(48, 24, 0, 0);
        title.setTextAppearance(android.R.style.TextAppearance_Material_DialogWindowTitle);
        title.setTextColor(context.getColor(R.color.dialogTitleTextColor));
        builder.setCustomTitle(title);
        // The only button is labelled cancel. Its handler does nothing, and the dialog closes
        // itself when a button is pressed.
        builder.setPositiveButton(R.string.cancel, (d, w) -> onCancelClick(d, w));

        dialog = builder.create();
        dialog.setOnShowListener(d -> tintPositiveButton(d));

        // getWindow can return null, and then neither the background nor the seek bar controller
        // is set up.
        Window window = dialog.getWindow();
        if (window != null) {
            // Semi-transparent black background
            window.setBackgroundDrawable(new ColorDrawable(-1644167168));
            SeekBar seekBar = view.findViewById(R.id.seekBarSort);
            new DimController(seekBar, window, viewModel).bind();
        }

        dialog.show();

        // Listeners are attached after the initial check and setChecked calls, so preselecting the
        // saved values does not trigger a re-sort.
        radioGroup.setOnCheckedChangeListener((g, id) -> onSortChecked(state, g, id));

        checkBox.setOnCheckedChangeListener(
                (b, isChecked) -> onReverseChecked(state, checkBox, b, isChecked));
    }

    /**
     * Built once in the constructor, so bindButton reuses the same listener.
     */
    private View.OnClickListener createOpenListener() {
        return v -> showSortDialog(v);
    }

    /**
     * Does nothing when no dialog has been opened yet.
     */
    void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Needs the activity's layout, with the sort button, to be set already, or findViewById
     * returns null.
     */
    void bindButton() {
        ImageButton sortButton = activity.findViewById(R.id.sortByButton);
        sortButton.setOnClickListener(openDialogListener);
    }

}
