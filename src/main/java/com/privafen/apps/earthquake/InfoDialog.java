/*
 * Shows a message dialog with a custom title view, an inflated message layout and a single OK
 * button, recolored once the dialog is shown. showDialog builds and shows the dialog and keeps it
 * in a field. dismissDialog closes that last dialog, if any.
 */
package com.privafen.apps.earthquake;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Optional;

class InfoDialog {

    private final Activity activity;
    private final String title;
    private final String message;
    private final ViewGroup container;

    private AlertDialog dialog;

    InfoDialog(Activity activity, String title, String message,
               ViewGroup container) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.container = container;
    }

    /**
     * Buttons exist only once the dialog is shown, so this runs from the show listener.
     */
    private void colorPositiveButton(DialogInterface dialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(activity.getColor(R.color.colorSecondaryText));
    }

    private static void setDimBackground(Window window) {
        // The same fixed background color that FilterDialog uses.
        int level = -1644167168;
        window.setBackgroundDrawable(new ColorDrawable(level));
    }

    void dismissDialog() {
        // Does nothing before showDialog has run.
        if (dialog != null) dialog.dismiss();
    }

    void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setPaddingRelative(48, 24, 0, 0);
        titleView.setTextAppearance(android.R.style.TextAppearance_Material_DialogWindowTitle);
        titleView.setTextColor(activity.getColor(R.color.colorText));

        builder.setCustomTitle(titleView);

        View view = activity.getLayoutInflater()
                .inflate(R.layout.dialog_info, container, false);

        TextView messageView = view.findViewById(R.id.message);
        messageView.setText(message);
        messageView.setTextAppearance(R.style.TextAppearance_MaterialComponents_Headline5);
        messageView.setTextColor(activity.getColor(R.color.colorText));

        builder.setView(view);

        // A null listener means OK only closes the dialog.
        builder.setPositiveButton(R.string.ok, null);
        dialog = builder.create();

        // Set before show so that it fires for this showing; the button exists only from then on.
        dialog.setOnShowListener(this::colorPositiveButton);

        // getWindow may return null; then the background is left unchanged.
        Optional.ofNullable(dialog.getWindow())
                .ifPresent(InfoDialog::setDimBackground);
        dialog.show();
    }
}
