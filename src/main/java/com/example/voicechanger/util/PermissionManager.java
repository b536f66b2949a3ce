/*
 * Checks and requests runtime permissions for storage, microphone, camera and system-settings
 * writing. The isXGranted methods give an immediate yes or no from the current grant state. The
 * checkPermission methods hand a listener to the MyPermission builder and report the outcome
 * through a HandleEventCheckPermission callback. Storage is split by API level: isExternalGranted
 * picks the permission set itself, but the caller must choose between checkPermissionStorage and
 * checkPermissionStorageAndroid13Plus.
 */
package com.example.voicechanger.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.nt.permission.MyPermission;
import com.nt.permission.PermissionListener;

import java.util.List;

public class PermissionManager {
    /**
     * The no-argument constructor leaves this null, and every method below reads it, so instances
     * built that way cannot run them.
     */
    private Context context;

    public PermissionManager() {
    }

    public PermissionManager(Context context) {
        this.context = context;
    }

    public boolean isExternalGranted() {
        // On API 33 and above, storage access means holding both media permissions; below that,
        // only READ_EXTERNAL_STORAGE is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // A single denial is enough for false, so holding READ_MEDIA_AUDIO alone still reports
            // not granted.
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_DENIED || ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_DENIED) {
                return false;
            } else {
                return true;
            }
        } else if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isRecordAudioGranted() {
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isRecordVideoGranted() {
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Requests the pre-API-33 storage pair without checking the API level itself; callers decide
     * when this variant applies.
     */
    public void checkPermissionStorage(final HandleEventCheckPermission handleEventCheckPermission) {
        PermissionListener permissionListener = new PermissionListener() {

            @Override
            public void onPermissionGranted() {
                // The caller's granted callback is the only signal of success; nothing is returned
                // from the enclosing method.
                handleEventCheckPermission.whenPermissionGranted();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                handleEventCheckPermission.whenPermissionDenied();
                // The caller's denied callback runs first, then a short toast lists the refused
                // permission names.
                Toast.makeText(context, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            }
        };

        // check starts the request, and its result reaches the caller only through the listener
        // built above.
        MyPermission.create()
                .setPermissionListener(permissionListener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();
    }

    public void checkPermissionStorageAndroid13Plus(final HandleEventCheckPermission handleEventCheckPermission) {
        PermissionListener permissionListener = new PermissionListener() {

            @Override
            public void onPermissionGranted() {
                handleEventCheckPermission.whenPermissionGranted();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                handleEventCheckPermission.whenPermissionDenied();
                Toast.makeText(context, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            }
        };
        // Same flow as checkPermissionStorage but asks for the two media permissions that
        // isExternalGranted checks on API 33 and above.
        MyPermission.create()
                .setPermissionListener(permissionListener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(android.Manifest.permission.READ_MEDIA_AUDIO, android.Manifest.permission.READ_MEDIA_VIDEO)
                .check();
    }

    /**
     * Requests the microphone permission that isRecordAudioGranted checks.
     */
    public void checkPermissionVoice(final HandleEventCheckPermission handleEventCheckPermission) {
        PermissionListener permissionListener = new PermissionListener() {

            @Override
            public void onPermissionGranted() {
                handleEventCheckPermission.whenPermissionGranted();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                handleEventCheckPermission.whenPermissionDenied();
                Toast.makeText(context, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            }
        };

        MyPermission.create()
                .setPermissionListener(permissionListener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(android.Manifest.permission.RECORD_AUDIO)
                .check();
    }

    /**
     * Callers pass one of these to each checkPermission method; exactly one of the two methods
     * runs per listener result.
     */
    public interface HandleEventCheckPermission {
        void whenPermissionGranted();

        void whenPermissionDenied();
    }

    /**
     * Does nothing below API 23 or when the app can already write settings; otherwise opens the
     * system screen for this package. It reports no result, so callers re-check with
     * isPermissionWriteSettingGranted once the user returns.
     */
    public void CheckPermissionWriteSetting() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isPermissionWriteSettingGranted()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // NEW_TASK lets startActivity work when the stored context is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    public boolean isPermissionWriteSettingGranted() {
        return Settings.System.canWrite(context);
    }

    /**
     * Requests the camera permission that isRecordVideoGranted checks.
     */
    public void checkPermissionCamera(final HandleEventCheckPermission handleEventCheckPermission) {
        PermissionListener permissionListener = new PermissionListener() {

            @Override
            public void onPermissionGranted() {
                handleEventCheckPermission.whenPermissionGranted();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                handleEventCheckPermission.whenPermissionDenied();
                Toast.makeText(context, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            }
        };

        MyPermission.create()
                .setPermissionListener(permissionListener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(android.Manifest.permission.CAMERA)
                .check();
    }
}
