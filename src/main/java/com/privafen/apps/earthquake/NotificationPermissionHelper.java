/*
 * Asks for the notification-posting permission through a launcher supplied by the caller, which
 * receives the result. The grant is checked on every call, so calling again after a grant does
 * nothing.
 */
package com.privafen.apps.earthquake;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

/** Requests POST_NOTIFICATIONS on Android 13+ when not yet granted. No-op on older versions. */
class NotificationPermissionHelper {

    private final Context context;
    private final ActivityResultLauncher<String> permissionRequester;

    NotificationPermissionHelper(Context context, ActivityResultLauncher<String> permissionRequester) {
        this.context = context;
        this.permissionRequester = permissionRequester;
    }

    void requestNotificationPermission() {
        // POST_NOTIFICATIONS exists only from API 33 (TIRAMISU); on earlier versions posting
        // notifications needs no runtime grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                permissionRequester.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }
}
