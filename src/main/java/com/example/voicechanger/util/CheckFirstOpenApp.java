/*
 * Stores four boolean onboarding flags in the private SharedPreferences file named VoiceChanger
 * and reads them back. Every setter writes one key with apply(), which updates the in-memory store
 * at once and writes to disk in the background, and every getter returns false when its key has
 * never been written. The intro and permission getters first consult
 * Constants.INSTANCE.getALWAYS_SHOW_PERMISSION_AND_INTRO() and, when it is true, return false
 * without reading storage, while their setters still record the value.
 */
package com.example.voicechanger.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.voicechanger.ads.Constants;

public class CheckFirstOpenApp {

    /**
     * Public and null until a getter or setter runs; each of those calls reassigns it from the
     * context, using the same file name every time.
     */
    public SharedPreferences sharedPreferences;
    private final Context context;
    private SharedPreferences.Editor editor;
    private final String share = "VoiceChanger";
    public static final String IS_FIRST_OPEN = "IS_FIRST_OPEN";
    public static final String FIST_SET_LANG = "FIST_SET_LANG";
    public static final String FIST_OPEN_INTRO = "FIST_OPEN_INTRO";
    public static final String FIST_OPEN_PERMISSION = "FIST_OPEN_PERMISSION";

    public CheckFirstOpenApp(Context context) {
        this.context = context;
    }

    public void setIsFirstOpen(Boolean isFirst) {
        sharedPreferences = context.getSharedPreferences(share, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean(IS_FIRST_OPEN, isFirst);
        editor.apply();
    }

    public Boolean getIsFirstOpen() {
        sharedPreferences = context.getSharedPreferences(share, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(IS_FIRST_OPEN, false);
    }

    public void setIsSetLanguage(Boolean isFirst) {
        sharedPreferences = context.getSharedPreferences(share, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean(FIST_SET_LANG, isFirst);
        editor.apply();
    }


    public Boolean getIsSetLanguage() {
        sharedPreferences = context.getSharedPreferences(share, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(FIST_SET_LANG, false);
    }

    public void setFistOpenIntro(Boolean isFirst) {
        sharedPreferences = context.getSharedPreferences(share, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean(FIST_OPEN_INTRO, isFirst);
        editor.apply();
    }

    public Boolean getFistOpenIntro() {
        // For example, with the switch true, setFistOpenIntro(true) is still persisted, yet this
        // getter returns false.
        if (Constants.INSTANCE.getALWAYS_SHOW_PERMISSION_AND_INTRO()) {
            return false;
        } else {
            sharedPreferences = context.getSharedPreferences(share, Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean(FIST_OPEN_INTRO, false);
        }
    }

    public void setFistOpenPermission(Boolean isFirst) {
        sharedPreferences = context.getSharedPreferences(share, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean(FIST_OPEN_PERMISSION, isFirst);
        editor.apply();
    }


    public Boolean getFistOpenPermission() {
        if (Constants.INSTANCE.getALWAYS_SHOW_PERMISSION_AND_INTRO()) {
            return false;
        } else {
            sharedPreferences = context.getSharedPreferences(share, Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean(FIST_OPEN_PERMISSION, false);
        }
    }
}
