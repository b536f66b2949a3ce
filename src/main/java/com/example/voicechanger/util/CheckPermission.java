package com.example.voicechanger.util;

import android.content.Context;

/**
 * The older screens' name for PermissionManager: the same checks and requests, a result handler
 * that only hears a grant, and the write-settings check that runs an action once it is allowed.
 */
public class CheckPermission extends PermissionManager {

    public CheckPermission(Context context) {
        super(context);
    }

    /**
     * Runs the action when writing system settings is allowed; otherwise opens that settings
     * screen, and the action waits for the next try.
     */
    public void CheckPermissionWriteSetting(Runnable runnable) {
        if (isPermissionWriteSettingGranted()) {
            runnable.run();
        } else {
            // Nothing runs on return from Settings; the caller must call this again to run the
            // action.
            CheckPermissionWriteSetting();
        }
    }

    public interface HandleEventCheckPermission extends PermissionManager.HandleEventCheckPermission {
        /**
         * The default no-op means implementers only handle the grant.
         */
        @Override
        default void whenPermissionDenied() {
        }
    }
}
