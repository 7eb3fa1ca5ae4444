/*
 * Shows the map-layer dialog with four toggles, an OK button, a Help button that opens the help
 * URL, and a dim-level seek bar. The toggles start from the DisplayToggles held in the shared view
 * model. Each toggle's listener calls the matching MapLayerManager method, sets the matching flag
 * on that same DisplayToggles object and stores it back in the view model. The third and fourth
 * toggles are enabled only when the EULA was accepted. Otherwise they show unchecked and disabled.
 */
package com.privafen.apps.earthquake;

import app.earthquake.dao.QuakeViewModelFactory;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import androidx.activity.result.ActivityResultLauncher;

import java.util.Optional;

class FilterDialog {

    private final Context context;
    private final Fragment fragment;
    private final ViewGroup container;
    private final Activity activity;
    private final ActivityResultLauncher launcher;
    private final boolean eulaAccepted;

    private final QuakeViewModel viewModel;
    private final MapLayerManager filterActions;

    private AlertDialog dialog;

    /**
     * The view model comes from QuakeViewModelFactory for the activity's application, and the
     * layer manager is read from it once, here. If none had been set yet, filterActions stays null
     * and every toggle listener does nothing.
     */
    FilterDialog(Context context, Fragment fragment,
                 ViewGroup container, Activity activity,
                 boolean eulaAccepted,
                 ActivityResultLauncher launcher) {

        this.context = context;
        this.fragment = fragment;
        this.container = container;
        this.eulaAccepted = eulaAccepted;
        this.activity = activity;

        viewModel = QuakeViewModelFactory.create(activity.getApplication());
        filterActions = viewModel.getFilterActions();
        this.launcher = launcher;
    }

    private static void ignoreClick(DialogInterface dialogInterface, int i) {
    }

    /**
     * Opens the help URL through the launcher with an ACTION_VIEW intent. An exception from the
     * launch is recorded to Crashlytics instead of propagating.
     */
    private void openHelp(DialogInterface dialogInterface, int i) {
        String url = context.getString(R.string.help_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            launcher.launch(intent);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reads the field dialog, not the parameter, so show must assign dialog before this listener
     * can fire.
     */
    private void colorButtons(DialogInterface dialogInterface) {
        // The buttons exist only after show, so this runs from the show listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                context.getColor(R.color.colorSecondaryText));

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(
                context.getColor(R.color.colorImportant));
    }

    /**
     * Gives the window a fixed background color. DimController then ties the level seek bar to the
     * window and to the dim level stored in the view model.
     */
    private void setupWindow(View view, Window window) {
        int level = -1644167168;
        window.setBackgroundDrawable(new ColorDrawable(level));

        SeekBar levelControl = view.findViewById(R.id.level_control);
        DimController controller = new DimController(levelControl, window, viewModel);
        controller.bind();
    }

    /**
     * Label toggle: on, it starts loading the primary tiles and sets showLabels; off, it pauses
     * them. The DisplayToggles passed in is the object read in show, changed in place and stored
     * back.
     */
    private void onFirstOptionChanged(DisplayToggles state, CompoundButton compoundButton, boolean isChecked) {
        if (filterActions != null) {
            if (isChecked) {
                filterActions.loadPrimaryTilesAsync();
                state.setShowLabels(true);
            } else {
                filterActions.pausePrimaryTiles();
                state.setShowLabels(false);
            }
            viewModel.setFilterState(state);
        }
    }

    /**
     * Tile toggle: loads or pauses the secondary tiles and mirrors the choice in showTiles.
     */
    private void onSecondOptionChanged(DisplayToggles state, CompoundButton compoundButton, boolean isChecked) {
        if (filterActions != null) {
            if (isChecked) {
                filterActions.loadSecondaryTilesAsync();
                state.setShowTiles(true);
            } else {
                filterActions.pauseSecondaryTiles();
                state.setShowTiles(false);
            }
            viewModel.setFilterState(state);
        }
    }

    /**
     * The third toggle pairs the boundary drawing with the showMarkers flag.
     */
    private void onThirdOptionChanged(DisplayToggles state, CompoundButton compoundButton, boolean isChecked) {
        if (filterActions != null) {
            if (isChecked) {
                filterActions.drawBoundary();
                state.setShowMarkers(true);
            } else {
                filterActions.clearBoundary();
                state.setShowMarkers(false);
            }
            viewModel.setFilterState(state);
        }
    }

    /**
     * The fourth toggle pairs the circle drawing with the showCircles flag.
     */
    private void onFourthOptionChanged(DisplayToggles state, CompoundButton compoundButton, boolean isChecked) {
        if (filterActions != null) {
            if (isChecked) {
                filterActions.drawCircle();
                state.setShowCircles(true);
            } else {
                filterActions.clearCircle();
                state.setShowCircles(false);
            }
            viewModel.setFilterState(state);
        }
    }

    void dismiss() {
        // Does nothing until show has created a dialog; afterwards it closes the last one created.
        if (dialog != null) dialog.dismiss();
    }

    void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Inflated with the container only for layout parameters (attachToRoot false), because the
        // dialog takes the view.
        View view = fragment.getLayoutInflater().inflate(R.layout.dialog_filter, container, false);
        builder.setView(view);

        TextView titleView = new TextView(context);
        titleView.setText(context.getString(R.string.map_filter_dialog_title));
        // setPaddingRelative takes pixels, so these values are not scaled by screen density.
        titleView.setPaddingRelative(48, 24, 0,0);
        titleView.setTextAppearance(android.R.style.TextAppearance_Material_DialogWindowTitle);
        titleView.setTextColor(context.getColor(R.color.colorPrimaryText));
        builder.setCustomTitle(titleView);

        builder.setPositiveButton(R.string.ok, FilterDialog::ignoreClick);
        builder.setNeutralButton(R.string.help, this::openHelp);

        // Creating the dialog first lets the show listener and window setup attach before show is
        // called.
        dialog = builder.create();

        // The listener must be set before show, or it would not run for this showing.
        dialog.setOnShowListener(this::colorButtons);

        // getWindow may return null, in which case the background and dim control are skipped.
        Optional.ofNullable(dialog.getWindow())
                .ifPresent(window -> setupWindow(view, window));

        dialog.show();

        TextView skuInfoView = view.findViewById(R.id.filter_sku_info);
        if (eulaAccepted) {
            skuInfoView.setText(R.string.filter_sku_active);
        } else {
            skuInfoView.setText(R.string.filter_sku_inactive);
        }

        CompoundButton firstOption = view.findViewById(R.id.map_option_1);
        CompoundButton secondOption = view.findViewById(R.id.map_option_2);
        CheckBox thirdOption = view.findViewById(R.id.map_option_3);
        CheckBox fourthOption = view.findViewById(R.id.map_option_4);

        DisplayToggles state = viewModel.getFilterState();
        boolean checkedLabels = state.getShowLabels();
        boolean checkedTiles = state.getShowTiles();
        boolean checkedErrorCircle = state.getShowMarkers();
        boolean checkedFaultTrace = state.getShowCircles();

        // The boxes are checked before any listener is attached, so restoring the saved state does
        // not trigger the layer actions.
        firstOption.setChecked(checkedLabels);
        secondOption.setChecked(checkedTiles);

        if (eulaAccepted) {
            thirdOption.setChecked(checkedErrorCircle);
            thirdOption.setEnabled(true);

            fourthOption.setChecked(checkedFaultTrace);
            fourthOption.setEnabled(true);
        } else {
            // Without the EULA only the boxes are cleared; the stored showMarkers and showCircles
            // flags keep their values.
            thirdOption.setChecked(false);
            thirdOption.setEnabled(false);

            fourthOption.setChecked(false);
            fourthOption.setEnabled(false);
        }

        // All four listeners share the one state object, so each write keeps the flags the other
        // toggles set.
        firstOption.setOnCheckedChangeListener((compoundButton, isChecked) ->
                onFirstOptionChanged(state, compoundButton, isChecked));

        secondOption.setOnCheckedChangeListener((compoundButton, isChecked) ->
                onSecondOptionChanged(state, compoundButton, isChecked));

        thirdOption.setOnCheckedChangeListener((compoundButton, isChecked) ->
                onThirdOptionChanged(state, compoundButton, isChecked));

        fourthOption.setOnCheckedChangeListener((compoundButton, isChecked) ->
                onFourthOptionChanged(state, compoundButton, isChecked));
    }
}
