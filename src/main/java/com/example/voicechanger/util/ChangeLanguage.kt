/*
 * Keeps the chosen language code, flag and a language-set mark in the private "VoiceChanger"
 * preferences, and applies the stored code as the locale of the app's resources. Each write goes
 * through apply, so it is queued and not awaited.
 */
package com.example.voicechanger.util

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import com.example.voicechanger.ads.Constants
import com.example.voicechanger.ads.Utils
import java.util.Locale

/**
 * The chosen app language, stored in the "VoiceChanger" preferences that Utils.getLanguageCode
 * reads, and applied to the app's configuration.
 */
object ChangeLanguage {
    private fun prefs(context: Context) =
        context.getSharedPreferences("VoiceChanger", AppCompatActivity.MODE_PRIVATE)

    fun getLanguageCode(context: Context): String = Utils.getLanguageCode(context)

    fun setLanguageCode(locale: String, context: Context) {
        prefs(context).edit().putString(Constants.KEY_LANG, locale).apply()
    }

    fun setCurrentFlag(flag: Int, context: Context) {
        prefs(context).edit().putInt(Constants.KEY_FLAG, flag).apply()
    }

    fun markLanguageSet(context: Context) {
        prefs(context).edit().putBoolean(Constants.IS_SET_LANG, true).apply()
    }

    @Suppress("DEPRECATION")
    fun setLanguageForApp(context: Context) {
        // The stored code alone forms the Locale, so "fr" gives French with no country part.
        val locale = Locale(getLanguageCode(context))
        // Both the given context's resources and the application's resources are updated, so text
        // loaded through either one uses the same language.
        for (resources in listOf(context.resources, context.applicationContext.resources)) {
            val config = Configuration(resources.configuration)
            config.setLocale(locale)
            resources.updateConfiguration(config, resources.displayMetrics)
        }
    }
}
