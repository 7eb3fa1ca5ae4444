/*
 * Builds and shows a map settings dialog. Its radio buttons pick a camera zoom around a fixed
 * center, its checkbox switches the map between two heights, and a SeekBar sets the dialog
 * window's dim level. The ShakeMapSettings object read from the view model first restores the
 * controls; the listeners then mutate it and hand it back through setMapSettings after each
 * change. Listeners are attached only after the restore, so reopening the dialog neither moves the
 * camera nor rewrites the settings. The dim SeekBar is run by a DimController that stores its
 * level in the same view model.
 */
package com.privafen.apps.earthquake;

import app.earthquake.dao.QuakeViewModelFactory;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.Optional;

class MapStyleDialog {

    private final LatLng center;
    private final Context context;
    private final GoogleMap mapCamera;
    private final Fragment mapFragment;
    private final ViewGroup container;
    private final Activity activity;
    private final QuakeViewModel viewModel;
    /**
     * Set by showDialog and null until then, which is why dismissDialog checks it.
     */
    private AlertDialog dialog;

    MapStyleDialog(LatLng center, Context context, GoogleMap mapCamera, Fragment mapFragment, ViewGroup container, Activity activity) {
        this.center = center;
        this.context = context;
        this.mapCamera = mapCamera;
        this.mapFragment = mapFragment;
        this.container = container;
        this.activity = activity;
        // Each dialog object gets its view model from the factory when it is constructed.
        this.viewModel = QuakeViewModelFactory.create(
            activity.getApplication());
    }

    void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Each call builds a new dialog and replaces the stored reference, so dismissDialog reaches
     * only the most recent one.
     */
    void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = mapFragment.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.settings_map, container, false);
        builder.setView(dialogView);

        TextView titleView = new TextView(context);
        titleView.setText(context.getString(R.string.stringMapStyle));
        // Padding values here are raw pixels, not dp.
        titleView.setPaddingRelative(48, 24, 0, 0);
        titleView.setTextAppearance(android.R.style.TextAppearance_Material_DialogWindowTitle);
        titleView.setTextColor(context.getColor(R.color.earthquake_text_brand));

        builder.setCustomTitle(titleView);

        // OK only closes the dialog, because the listeners save each setting as it changes.
        builder.setPositiveButton(R.string.stringOk, MapStyleDialog::ignoreClick);
        // The positive button exists only once the dialog is shown, so its color is set from an
        // on-show listener rather than here.
        dialog = builder.create();

        // Set OK button color after dialog is shown
        dialog.setOnShowListener(this::applyButtonColor);

        // The window may be null; in that case neither the background nor the dim SeekBar is set
        // up.
        Optional.ofNullable(dialog.getWindow())
            .ifPresent(w -> setupWindow(dialogView, w));

        dialog.show();

        RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroupMapStyle);
        CheckBox checkBoxStyle = dialogView.findViewById(R.id.checkBoxTransparentStyle);

        ShakeMapSettings shakeMapSettings = viewModel.getMapSettings();

        int selOption = shakeMapSettings.getSelectedOption();
        boolean isDimEnabled = shakeMapSettings.isDimEnabled();

        // Restores the saved radio choice. An id that matches none of the six buttons leaves the
        // layout's own checked state in place.
        if(selOption == R.id.radioButtonMap2) {
            radioGroup.check(R.id.radioButtonMap2);
        }
        else if(selOption == R.id.radioButtonMap3) {
            radioGroup.check(R.id.radioButtonMap3);
        }
        else if(selOption == R.id.radioButtonMap4) {
            radioGroup.check(R.id.radioButtonMap4);
        }
        else if(selOption == R.id.radioButtonMap5) {
            radioGroup.check(R.id.radioButtonMap5);
        }
        else if(selOption == R.id.radioButtonMap6) {
            radioGroup.check(R.id.radioButtonMap6);
        }
        else if(selOption == R.id.radioButtonMap7) {
            radioGroup.check(R.id.radioButtonMap7);
        }

        // The label follows the checked state in both directions, the same way onDimToggled sets
        // it.
        if (isDimEnabled) {
            checkBoxStyle.setChecked(true);
            checkBoxStyle.setText(context.getString(R.string.stringTransparent80));
        } else {
            checkBoxStyle.setChecked(false);
            checkBoxStyle.setText(context.getString(R.string.stringTransparent));
        }

        // Attached after the restore above, so the check and setChecked calls made there do not
        // fire these listeners.
        radioGroup.setOnCheckedChangeListener((group, checkedId) ->
            onRadioChecked(shakeMapSettings, group, checkedId)
        );

        checkBoxStyle.setOnCheckedChangeListener((buttonView, isChecked) ->
            onDimToggled(shakeMapSettings, checkBoxStyle, buttonView, isChecked)
        );
    }

    /**
     * Runs from the show listener, by which time getButton returns the created positive button.
     */
    private void applyButtonColor(DialogInterface dialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(context.getColor(R.color.earthquake_dialog_button));
    }

    private void setupWindow(View dialogView, Window window) {
        // bind below repaints the background from the stored level, so this color is overwritten
        // straight away.
        int dimValue = 0x9E000000;
        window.setBackgroundDrawable(new ColorDrawable(dimValue));

        SeekBar seekBar = dialogView.findViewById(R.id.seekBar);
        // viewModel serves as the DimLevelSource, and its runtime type also decides which style
        // table DimController uses.
        new DimController(seekBar, window, viewModel).bind();
    }

    private static void ignoreClick(DialogInterface dialog, int which) {
    }

    /**
     * Each button saves its own id and zooms around center, with the zoom rising with the button:
     * Map2 goes to 3 and Map7 to 12. The settings are passed back even when no branch matched,
     * e.g. when checkedId is -1 after the group is cleared.
     */
    private void onRadioChecked(ShakeMapSettings shakeMapSettings, RadioGroup group, int checkedId) {
        if(checkedId == R.id.radioButtonMap2) {
            shakeMapSettings.setSelectedOption(R.id.radioButtonMap2);
            // moveCamera jumps to the new position without animating.
            mapCamera.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 3.0f));
        }
        else if(checkedId == R.id.radioButtonMap3) {
            shakeMapSettings.setSelectedOption(R.id.radioButtonMap3);
            mapCamera.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 4.0f));
        }
        else if(checkedId == R.id.radioButtonMap4) {
            shakeMapSettings.setSelectedOption(R.id.radioButtonMap4);
            mapCamera.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 6.0f));
        }
        else if(checkedId == R.id.radioButtonMap5) {
            shakeMapSettings.setSelectedOption(R.id.radioButtonMap5);
            mapCamera.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 8.0f));
        }
        else if(checkedId == R.id.radioButtonMap6) {
            shakeMapSettings.setSelectedOption(R.id.radioButtonMap6);
            mapCamera.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 10.0f));
        }
        else if(checkedId == R.id.radioButtonMap7) {
            shakeMapSettings.setSelectedOption(R.id.radioButtonMap7);
            mapCamera.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 12.0f));
        }
        viewModel.setMapSettings(shakeMapSettings);
    }

    /**
     * this.mapFragment is the host fragment; the local variable shadows it and holds the map
     * fragment found among its children.
     */
    private void onDimToggled(ShakeMapSettings shakeMapSettings, CheckBox checkBoxStyle, CompoundButton buttonView, boolean isChecked) {
        // When CheckBox is toggled, update the layout dynamically
        SupportMapFragment mapFragment =
            (SupportMapFragment) this.mapFragment.getChildFragmentManager().findFragmentById(R.id.earthquake_map);

        // If the map fragment or its view is not there, nothing changes: not the height, not the
        // stored flag and not the label.
        if (mapFragment != null && mapFragment.getView() != null) {
            View mapView = mapFragment.getView();

            // Re-fetch existing LayoutParams
            ViewGroup.LayoutParams params = mapView.getLayoutParams();

            // Checked uses the dp600ToPixels height and unchecked uses dp300ToPixels, so the map
            // flips between those two heights.
            if (isChecked) {
                // Enlarge map height when CheckBox is checked
                params.height = EarthquakeDialogs.dp600ToPixels(context);
                shakeMapSettings.setDimEnabled(true);
                checkBoxStyle.setText(context.getString(R.string.stringTransparent80));
            } else {
                // Reset height when CheckBox is unchecked
                params.height = EarthquakeDialogs.dp300ToPixels(context);
                shakeMapSettings.setDimEnabled(false);
                checkBoxStyle.setText(context.getString(R.string.stringTransparent));
            }

            // Settings are saved before the params are reapplied. Passing the params back through
            // setLayoutParams is what requests a new layout, because changing the height alone
            // does not.
            viewModel.setMapSettings(shakeMapSettings);

            // Apply the updated LayoutParams
            mapView.setLayoutParams(params);
        }
    }

}
