/*
 * Wraps the private "SHARE_PREF" preferences with typed reads and writes. A boolean defaults to
 * false unless a default is passed, each counter defaults to 0, and every write is queued with
 * apply.
 */
package com.example.voicechanger.util

import android.content.Context
import com.example.voicechanger.ads.Constants

/**
 * The app's counters and switches: ads on or off, saves applied, prank-sound guides and uses.
 */
class SharePref(context: Context) {
    private val prefs = context.getSharedPreferences("SHARE_PREF", Context.MODE_PRIVATE)

    fun setValueBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    fun getValueBoolean(key: String, default: Boolean = false) = prefs.getBoolean(key, default)

    /**
     * Ads count as enabled until the key is stored as false.
     */
    fun isEnableAds(): Boolean = getValueBoolean(Constants.ENABLE_ADS, true)

    val timeApplied: Int get() = prefs.getInt(TIME_APPLIED, 0)
    /**
     * Reads the current count and writes it back plus one, so the first call on an empty store
     * saves 1.
     */
    fun setTimeApplied() = prefs.edit().putInt(TIME_APPLIED, timeApplied + 1).apply()

    val timesSaveVoice: Int get() = prefs.getInt(TIMES_SAVE_VOICE, 0)
    fun setTimesSaveVoice() = prefs.edit().putInt(TIMES_SAVE_VOICE, timesSaveVoice + 1).apply()

    var isUsedPrankSound: Boolean
        get() = getValueBoolean(Constants.PRANK_SOUND)
        set(value) = setValueBoolean(Constants.PRANK_SOUND, value)
    var isSwipedPrankSound: Boolean
        get() = getValueBoolean(Constants.SWIPE_SOUND)
        set(value) = setValueBoolean(Constants.SWIPE_SOUND, value)
    /**
     * Stores whatever count the caller gives; this class never increments it.
     */
    var timesUsagePrankSounds: Int
        get() = prefs.getInt(Constants.TIMES_USE_PRANK_SOUND, 0)
        set(value) = prefs.edit().putInt(Constants.TIMES_USE_PRANK_SOUND, value).apply()

    private companion object {
        const val TIME_APPLIED = "TIME_APPLIED"
        const val TIMES_SAVE_VOICE = "TIMES_SAVE_VOICE"
    }
}
