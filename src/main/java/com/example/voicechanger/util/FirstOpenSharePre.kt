/*
 * Records which first-run steps are done as booleans in the private "FIRST_OPEN" preferences, one
 * key per property. A key that was never written reads as false, so on a fresh install every step
 * counts as pending.
 */
package com.example.voicechanger.util

import android.content.Context
import com.example.voicechanger.ads.Constants
import com.example.voicechanger.ads.MyApplication

/**
 * The first-run steps already done: language, intro, interests (welcome) and permissions.
 */
object FirstOpenSharePre {
    /**
     * Looked up again on every access through MyApplication.instance, so that instance has to
     * exist before any property is read or set.
     */
    private val prefs get() = MyApplication.instance.getSharedPreferences("FIRST_OPEN", Context.MODE_PRIVATE)

    private fun get(key: String) = prefs.getBoolean(key, false)
    private fun set(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    var isSetLanguage: Boolean
        get() = get(Constants.IS_SET_LANGUAGE)
        set(value) = set(Constants.IS_SET_LANGUAGE, value)
    var isOpenedIntro: Boolean
        get() = get(Constants.IS_OPENED_INTRO)
        set(value) = set(Constants.IS_OPENED_INTRO, value)
    var isOpenedWelcome: Boolean
        get() = get(Constants.IS_OPENED_WELCOME)
        set(value) = set(Constants.IS_OPENED_WELCOME, value)
    var isOpenedPermission: Boolean
        get() = get(Constants.IS_OPENED_PERMISSION)
        set(value) = set(Constants.IS_OPENED_PERMISSION, value)
}
