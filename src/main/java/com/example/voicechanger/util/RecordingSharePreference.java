/*
 * Stores recording options in a private preferences file separate from MySharedPreferences: sample
 * rate, bitrate, channel count and a keep-screen-on flag. Every accessor refetches the preferences
 * from the context and overwrites the public field, and setters save with apply. Getters fall back
 * to fixed defaults when no value was stored, and setDefaultSetting writes those same three audio
 * defaults explicitly.
 */
package com.example.voicechanger.util;

import android.content.Context;
import android.content.SharedPreferences;

public class RecordingSharePreference {
    private final Context context;
    public SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Name of the preferences file itself, not a key inside it.
     */
    private final String RECORDING = "RECORDING";

    private static final String KEEP_SCREEN_ON = "KEEP_SCREEN_ON";
    private final String SAMPLE_RATE = "SAMPLE_RATE";
    private final String BITRATE = "BITRATE";
    private final String CHANNELS_COUNT = "CHANNELS_COUNT";

    private final String OPEN_RENAME = "OPEN_RENAME";

    public RecordingSharePreference(Context context) {
        this.context = context;
    }

    public void setSampleRate(int sampleRate) {
        sharedPreferences = context.getSharedPreferences(RECORDING, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putInt(SAMPLE_RATE, sampleRate);
        editor.apply();
    }

    public int getSampleRate() {
        sharedPreferences = context.getSharedPreferences(RECORDING, Context.MODE_PRIVATE);
        // Unset values read as 44100 Hz, 96000 bit/s and 1 channel, matching what
        // setDefaultSetting writes.
        return sharedPreferences.getInt(SAMPLE_RATE, 44100);
    }

    public void setBitrate(int bitrate) {
        sharedPreferences = context.getSharedPreferences(RECORDING, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putInt(BITRATE, bitrate);
        editor.apply();
    }

    public int getBitrate() {
        sharedPreferences = context.getSharedPreferences(RECORDING, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(BITRATE, 96000);
    }

    public void setChannelsCount(int channelsCount) {
        sharedPreferences = context.getSharedPreferences(RECORDING, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putInt(CHANNELS_COUNT, channelsCount);
        editor.apply();
    }

    public int getChannelsCount() {
        sharedPreferences = context.getSharedPreferences(RECORDING, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(CHANNELS_COUNT, 1);
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        sharedPreferences = context.getSharedPreferences(RECORDING, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean(KEEP_SCREEN_ON, keepScreenOn);
        editor.apply();
    }

    public boolean getKeepScreenOn() {
        sharedPreferences = context.getSharedPreferences(RECORDING, Context.MODE_PRIVATE);
        // Defaults to false, so the screen is not held on unless the user turned it on.
        return sharedPreferences.getBoolean(KEEP_SCREEN_ON, false);
    }

    /**
     * Resets only the three audio values; the keep-screen-on flag is left unchanged. Each setter
     * applies separately, so this makes three writes rather than one batch.
     */
    public void setDefaultSetting() {
        setSampleRate(44100);
        setBitrate(96000);
        setChannelsCount(1);
    }
}
