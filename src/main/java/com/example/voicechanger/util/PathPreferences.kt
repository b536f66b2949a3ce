package com.example.voicechanger.util

import android.content.Context
import com.example.voicechanger.ads.MyApplication

/**
 * The name of the file being recorded or rendered and the path of the last recorded video.
 */
object PathPreferences {
    private val prefs get() = MyApplication.instance.getSharedPreferences("PATH_PREFERENCES", Context.MODE_PRIVATE)

    var fileName: String
        get() = prefs.getString("FILE_NAME", "") ?: ""
        set(value) = prefs.edit().putString("FILE_NAME", value).apply()
    var pathVideo: String
        get() = prefs.getString("PATH_VIDEO", "") ?: ""
        set(value) = prefs.edit().putString("PATH_VIDEO", value).apply()
}
