/*
 * The Builder collects a listener, a denied message and permission names. check reports a grant at
 * once if nothing is missing. Otherwise it parks the builder in a static field and starts this
 * activity in a new task, which asks the system for the permissions. On the answer, the activity
 * checks each permission again, tells the listener and finishes.
 */
package com.nt.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.example.voicechanger.ads.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions from a transparent screen of its own and reports the outcome to a
 * PermissionListener; when some are refused it shows the denied message with a way to Settings.
 */
public class MyPermission extends Activity {
    /**
     * Carries the builder from check to the activity, because the starting Intent holds no
     * builder. A second check made before the answer replaces the first builder.
     */
    private static Builder pending;

    public static Builder create() {
        return new Builder();
    }

    public static class Builder {
        private PermissionListener listener;
        private String deniedMessage;
        /**
         * Empty by default, so check finds nothing denied and reports a grant without opening the
         * screen.
         */
        private String[] permissions = new String[0];

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * Returns the permissions not granted at the moment of the call, in the given order. The
         * result handler calls it again rather than reading grantResults.
         */
        private List<String> denied(Context context) {
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            return denied;
        }

        public void check() {
            // Starts the activity from the application context, which is why the Intent needs
            // FLAG_ACTIVITY_NEW_TASK.
            Context context = MyApplication.Companion.getInstance();
            if (denied(context).isEmpty()) {
                // The listener has to be set before check, since it is called directly here and in
                // the result handler.
                listener.onPermissionGranted();
                return;
            }
            pending = this;
            context.startActivity(new Intent(context, MyPermission.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no builder is parked, the screen closes without asking anything.
        if (pending == null) {
            finish();
            return;
        }
        // Request code 1 is never compared in onRequestPermissionsResult.
        requestPermissions(pending.permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Builder builder = pending;
        // The builder is taken and the slot cleared before any callback runs, so a later result
        // with nothing parked just finishes.
        pending = null;
        if (builder == null) {
            finish();
            return;
        }
        List<String> denied = builder.denied(this);
        if (denied.isEmpty()) {
            builder.listener.onPermissionGranted();
            finish();
            return;
        }
        // When any permission is still refused, the dialog offers the app's details page in system
        // Settings. However the dialog closes, its dismiss handler passes the denied list to the
        // listener and finishes, so the denial is reported even after going to Settings.
        new AlertDialog.Builder(this)
                .setMessage(builder.deniedMessage)
                .setPositiveButton(R.string.txt_setting, (dialog, which) -> startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()))))
                .setNegativeButton(R.string.txt_close, null)
                .setOnDismissListener(dialog -> {
                    builder.listener.onPermissionDenied(denied);
                    finish();
                })
                .show();
    }
}
