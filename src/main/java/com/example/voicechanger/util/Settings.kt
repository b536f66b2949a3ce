package com.example.voicechanger.util

import com.example.voicechanger.ads.MyApplication

/**
 * The recording settings the recorder and the settings screen share, kept in the app's
 * RecordingSharePreference store.
 */
object Settings {
    /**
     * A new store is built on every access; each write goes straight through to it.
     */
    private val store get() = RecordingSharePreference(MyApplication.instance)

    var sampleRate: Int
        get() = store.sampleRate
        set(value) { store.sampleRate = value }
    var bitRate: Int
        get() = store.bitrate
        set(value) { store.bitrate = value }
    var channelCount: Int
        get() = store.channelsCount
        set(value) { store.channelsCount = value }
    var keepScreenOn: Boolean
        get() = store.keepScreenOn
        set(value) { store.keepScreenOn = value }

    fun setDefaultSetting() = store.setDefaultSetting()
}
