/*
 * Holds shared string keys, request codes, category ids, storage folders and flags as static
 * constants, plus one helper that names a language for display. Most string values equal their own
 * field names, so writer and reader can share one key. FILE_STORAGE is read once, when the class
 * is first loaded.
 */
package com.example.voicechanger.util;

import android.content.Context;
import android.os.Environment;

import java.util.Locale;

public class AppConstant {
    public static final String TYPE_NAME = "TYPE";
    public static final String PATH_VIDEO = "PATH_VIDEO";
    public static final String VIDEO = "VIDEO";
    public static final String AUDIO = "AUDIO";
    public static final String NAME = "NAME";
    public static final String PATH_AUDIO = "PATH_AUDIO";
    public static final String APPLIED_EFFECT = "APPLIED_EFFECT";
    public static final String CHANNELS_COUNT = "CHANNELS_COUNT";
    public static final String SAMPLE_RATE = "SAMPLE_RATE";
    public static final String BITRATE = "BITRATE";
    public static final String DURATION = "DURATION";
    public static final String POS_AUDIO_IN_LIST_FOR_CATEGORY = "POS_AUDIO_IN_LIST_FOR_CATEGORY";
    public static final String FREE_TIME_SAVE_EFFECT = "FREE_TIME_SAVE_EFFECT";
    public static final String FILE_NAME = "FILE_NAME";
    public static final String FILE_PATH = "FILE_PATH";
    public static final String ORIGINAL_PATH = "ORIGINAL_PATH";
    public static final String APP_NAME = "VoiceChanger";
    public static final String TIMES_SAVE_VOICE = "TIMES_SAVE_VOICE";
    public static final String TRACKS = "TRACKS";
    public static final String KEEP_SCREEN_ON = "KEEP_SCREEN_ON";
    /**
     * Written in hex, this is 100, the same number as GET_SETTING.
     */
    public static final int SAVE_VOICE_CODE = 0x64;
    public static final int GET_SETTING = 100;
    /**
     * Category ids run from 1 to 3; none of them uses 0.
     */
    public static final int CATEGORY_ALL = 1;
    public static final int CATEGORY_EFFECT_CHANGED = 2;
    public static final int CATEGORY_RECORDINGS = 3;
    /**
     * These folder paths are relative and end in a slash, so a file name can follow them directly.
     */
    public static final String PATH_TEXT_CHANGE = "Music/VoiceChanger/Records/";
    public static final String PATH_AUDIO_CHANGE = "Music/VoiceChanger/Studio/";
    public static final String PATH_RECORD = "Music/Recorder/";
    /**
     * Fixed at class load, so later changes to the storage state are not seen here.
     */
    public static final String FILE_STORAGE = Environment.getExternalStorageDirectory().getPath();
    /**
     * Boxed Integer values, unlike the int codes above.
     */
    public static final Integer TYPE_DELETE_SINGLE = 0;
    public static final Integer TYPE_DELETE_MULTIPLE = 1;
    public static final String KEY_LANG = "keyLang";
    public static final String KEY_FLAG = "KEY_FLAG";
    public static final int MAX_ADJ_VOLUME = 1;
    public static final String FIST_RATE = "FIST_RATE";
    public static final String IS_SET_LANG = "isSetLang";


    /**
     * Context only reaches ChangeLanguage; the display language comes from there, not from the
     * device default locale.
     */
    public static String getLanguageNameByCode(String languageCode, Context context) {
        // The Locale constructor lowercases the code, so "FR" and "fr" name the same language.
        Locale newLocale = new Locale(languageCode);
        // Names the language in the language of the locale built from getLanguageCode. For
        // example, code "fr" shown in an "en" locale gives "French". An unknown code comes back as
        // the code itself.
        return newLocale.getDisplayName(new Locale(ChangeLanguage.INSTANCE.getLanguageCode(context)));
    }
}
