/*
 * Binds a list of earthquakes to recycled rows and routes row taps to the view model and to popup
 * menu actions. Rows are created in onCreateViewHolder, which also captures the context and reads
 * the unit preference that later binds and the share action use. onBindViewHolder hands each row
 * to bindEarthquake, which fills the data binding and attaches click handlers that close over that
 * row's earthquake. A tap on the row shows the quake on the map, and the menu button opens a popup
 * whose items dispatch to EarthquakeActions.
 */
package com.privafen.apps.earthquake;

import app.databinding.EarthquakeItemBinding;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.List;

public class EarthquakeAdapter extends RecyclerView.Adapter {

    /**
     * The list is held by reference, so a caller that reorders it must notify the adapter before
     * the rows follow.
     */
    private final List<Earthquake> earthquakes;
    private final EarthquakeViewModel viewModel;
    private final ActivityResultLauncher launcher;
    private PopupMenu popupMenu;
    /**
     * Parsed from the unit preference each time a row view is created, and stays 0 until the first
     * one is.
     */
    private byte units;
    private Context context;

    EarthquakeAdapter(
            List<Earthquake> list, EarthquakeViewModel viewModel, ActivityResultLauncher launcher) {
        this.earthquakes = list;
        this.viewModel = viewModel;
        this.launcher = launcher;
    }

    private void onItemClick(Earthquake eq, View v) {
        EarthquakeActions.showOnMap(eq, viewModel);
    }

    /**
     * Returns true for each of the five handled menu ids so the popup treats the click as
     * consumed, and false for any other id.
     */
    private boolean onMenuItemClick(Earthquake eq, MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.showOnMap) {
            EarthquakeActions.showOnMap(eq, viewModel);
            return true;
        } else if (id == R.id.viewDetails) {
            EarthquakeActions.openSelectionActivity(eq, context, launcher);
            return true;
        } else if (id == R.id.googleMaps) {
            EarthquakeActions.showOptionsDialog(eq, context, launcher);
            return true;
        } else if (id == R.id.nearestPlacesSearch) {
            EarthquakeActions.openPlaceSearch(eq, context, launcher);
            return true;
        } else if (id == R.id.shareQuake) {
            EarthquakeActions.shareEarthquake(eq, units, context, launcher);
            return true;
        }
        return false;
    }

    private void showPopupMenu(EarthquakeViewHolder holder, Earthquake eq, View v) {
        // A new popup is built on each tap and anchored to that row's menu button, and the field
        // keeps only the latest one.
        popupMenu = new PopupMenu(context, holder.menuButton);
        popupMenu.inflate(R.menu.quake_item_popup);
        popupMenu.setOnMenuItemClickListener(p -> onMenuItemClick(eq, p));
        popupMenu.show();
    }

    public void bindEarthquake(EarthquakeViewHolder holder, int position) {
        Earthquake eq = earthquakes.get(position);
        holder.binding.setEarthquake(eq);
        holder.binding.setUnitType(units);
        int sortField = viewModel.getSortState().getSortField();
        holder.binding.setPosition(sortField);
        // This formatter is a shared static instance, so setting HALF_UP here changes it for every
        // other user too; values exactly halfway round away from zero.
        NumberFormat decimalFormat = EarthquakeFormatter.oneDecimalFormat;
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        holder.binding.setNumberFormat(decimalFormat);
        // Applies the bound values now rather than on the next frame, so a recycled row does not
        // briefly show the previous earthquake.
        holder.binding.executePendingBindings();
        // Listeners are set again on every bind because holders are reused, and each lambda
        // captures the earthquake for this position.
        holder.itemLayout.setOnClickListener(v -> onItemClick(eq, v));
        holder.menuButton.setOnClickListener(v -> showPopupMenu(holder, eq, v));
    }

    @Override
    public EarthquakeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        units = Byte.parseByte(prefs.getString("PREF_MEASURING_UNITS", EarthquakeFormatter.measuringUnits));
        EarthquakeItemBinding binding = EarthquakeItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new EarthquakeViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return earthquakes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEarthquake((EarthquakeViewHolder) holder, position);
    }

    public static class EarthquakeViewHolder extends RecyclerView.ViewHolder {
        final EarthquakeItemBinding binding;
        ImageButton menuButton;
        ConstraintLayout itemLayout;

        EarthquakeViewHolder(EarthquakeItemBinding bnd) {
            super(bnd.getRoot());
            this.binding = bnd;
            this.binding.setTimeFormat(EarthquakeFormatter.shortDateFormat);
            menuButton = itemView.findViewById(R.id.imgBtnMore);
            itemLayout = itemView.findViewById(R.id.rootQuakeItem);
        }
    }
}
