/*
 * Persists a few app-wide values in one private preferences file: a first-open flag and the last
 * audio and video output names or paths. Each accessor fetches the preferences object from the
 * stored context again and overwrites the public field, so that field holds whatever the latest
 * call fetched. Setters write with apply, which updates memory at once and saves to disk in the
 * background.
 */
package com.example.voicechanger.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences {
    private final Context context;
    /**
     * Public and reassigned by every accessor, so it stays null until the first get or set runs.
     */
    public SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private final String share = "SHARE_PREFS111";
    public static final String IS_FIRST_OPEN = "IS_FIRST_OPEN";

    public MySharedPreferences(Context context) {
        this.context = context;
    }

    public void setIsFirstOpen(Boolean isFirstOpen) {
        sharedPreferences = context.getSharedPreferences(share, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean(IS_FIRST_OPEN, isFirstOpen);
        editor.apply();
    }

    public Boolean getIsFirstOpen() {
        sharedPreferences = context.getSharedPreferences(share, Context.MODE_PRIVATE);
        // Returns true when the flag was never stored, so a fresh install reads as first open.
        return sharedPreferences.getBoolean(IS_FIRST_OPEN, true);
    }

    public void setPath(String path) {
        sharedPreferences = context.getSharedPreferences(share, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("PATH_AUDIO", path);
        editor.apply();
    }

    public String getPath() {
        sharedPreferences = context.getSharedPreferences(share, Context.MODE_PRIVATE);
        // Yields an empty string when nothing was saved; SaveFile stores only a base name here,
        // with no folder or extension.
        return sharedPreferences.getString("PATH_AUDIO", "");
    }

    public void setPathVideo(String path) {
        sharedPreferences = context.getSharedPreferences(share, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("PATH_VIDEO", path);
        editor.apply();
    }

    public String getPathVideo() {
        sharedPreferences = context.getSharedPreferences(share, Context.MODE_PRIVATE);
        return sharedPreferences.getString("PATH_VIDEO", "");
    }
}
