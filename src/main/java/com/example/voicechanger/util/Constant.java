/*
 * Collects shared constants: string keys, storage path fragments, integer effect codes and the
 * maximum values for each adjustable effect parameter. The effect codes from NORMAL = 0 to
 * OLD_RADIO = 22 cover every integer in that range exactly once, though they are declared out of
 * numeric order. The MAX_ADJ values give upper bounds of 1 for volume, 2 for pitch shifting, pitch
 * quality and speed, 6 for echo feedback and 1000 for echo delay. The only method turns a language
 * code into a localized display name.
 */
package com.example.voicechanger.util;

import android.content.Context;
import android.os.Environment;

import java.util.Locale;

public class Constant {
    public static final String NAME = "NAME";
    public static final String KEY_FLAG = "KEY_FLAG";
    public static final String TYPE_NAME = "TYPE";
    public static final String VIDEO = "VIDEO";
    public static final String AUDIO = "AUDIO";
    public static final String FREE_TIME_SAVE_EFFECT = "FREE_TIME_SAVE_EFFECT";
    public static final String FIST_RATE = "FIST_RATE";

    public static final String DURATION = "DURATION";
    public static final String TRACKS = "TRACKS";
    /**
     * Has the same value, 100, as SAVE_VOICE_CODE, so the two cannot be told apart by value alone.
     */
    public static final int GET_SETTING = 100;

    // key get language
    public static final String IS_SET_LANG = "isSetLang";
    public static final String KEY_LANG = "keyLang";
    public static final String POS_AUDIO_IN_LIST_FOR_CATEGORY = "POS_AUDIO_IN_LIST_FOR_CATEGORY";

    //share path file
    public static final String APP_NAME = "VoiceChanger";

    /**
     * These path constants are relative, end in a slash and have no leading one, so a file name
     * can be appended directly.
     */
    public static final String PATH_RECORD = "Music/Recorder/";
    public static final String PATH_AUDIO_CHANGE = "Music/VoiceChanger/Studio/";
    public static final String PATH_TEXT_CHANGE = "Music/VoiceChanger/Records/";
    public static final int SAVE_VOICE_CODE = 100;
    public static final String FILE_PATH = "FILE_PATH";
    public static final String FILE_NAME = "FILE_NAME";

    public static final String PATH_AUDIO = "PATH_AUDIO";
    public static final String PATH_VIDEO = "PATH_VIDEO";
    /**
     * Not a compile-time constant, so it is computed once when the class initializes, by calling
     * Environment.getExternalStorageDirectory().
     */
    public static final String FILE_STORAGE = Environment.getExternalStorageDirectory().getPath();

    /**
     * MAN
     */
    public static final int MAN = 5;

    /**
     * BOY
     */
    public static final int BOY = 4;
    /**
     * WOMAN
     */
    public static final int WOMAN = 3;
    /**
     * GIRL
     */
    public static final int GIRL = 2;
    /**
     * BABY
     */
    public static final int BABY = 6;
    /**
     * ZOMBIE
     */
    public static final int ZOMBIE = 1;
    /**
     * NORMAL
     */
    public static final int NORMAL = 0;
    /**
     * FAN
     */
    public static final int FAN = 7;
    /**
     * KARAOKE
     */
    public static final int KARAOKE = 8;
    /**
     * BASS BOOSTER
     */
    public static final int BASS_BOOSTER = 9;
    /**
     * TELEPHONE
     */
    public static final int TELEPHONE = 10;
    /**
     * ROBOT
     */
    public static final int ROBOT = 11;
    /**
     * UNDER WATER
     */
    public static final int UNDER_WATER = 12;
    /**
     * Alien
     */
    public static final int ALIEN = 13;
    /**
     * devil
     */
    public static final int DEVIL = 14;
    /**
     * CHIPMUNK
     */
    public static final int CHIPMUNK = 20;


    /**
     * CAVE
     */
    public static final int CAVE = 17;
    /**
     * ECHO
     */
    public static final int ECHO = 16;
    /**
     * BEE
     */
    public static final int BEE = 15;
    /**
     * GHOST
     */
    public static final int GHOST = 18;
    /**
     * DARK
     */
    public static final int DARK = 19;

    /**
     * LION
     */
    public static final int LION = 21;
    /**
     * OLD RADIO
     */
    public static final int OLD_RADIO = 22;


    /**
     * MAX_ADJ_VOLUME
     */
    public static final int MAX_ADJ_VOLUME = 1;
    /**
     * MAX_ADJ_PITCH_SIFTING
     */
    public static final int MAX_ADJ_PITCH_SIFTING = 2;
    /**
     * MAX_ADJ_PITCH_QUALITY
     */
    public static final int MAX_ADJ_PITCH_QUALITY = 2;
    /**
     * MAX_ADJ_ECHO_FEEDBACK
     */
    public static final int MAX_ADJ_ECHO_FEEDBACK = 6;
    /**
     * MAX_ADJ_ECHO_DELAY
     */
    public static final int MAX_ADJ_ECHO_DELAY = 1000;
    /**
     * MAX_ADJ_SPEED
     */
    public static final int MAX_ADJ_SPEED = 2;


    /**
     * Renders the language name in the language returned by getLanguageCode, e.g. code "fr"
     * shown as "French" when that language is English.
     */
    public static String getLanguageNameByCode(String languageCode, Context context) {
        Locale locale = new Locale(languageCode);
        // The target display language comes from ChangeLanguage.INSTANCE.getLanguageCode(context);
        // when a name is not available in it, Locale falls back to English and then to the code
        // itself.
        return locale.getDisplayName(new Locale(ChangeLanguage.INSTANCE.getLanguageCode(context)));
    }
}
