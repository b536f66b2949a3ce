/*
 * Enumerates four audio settings: sample rate, bit rate, mono channel count and stereo channel
 * count.
 */
package com.example.voicechanger.database.model

enum class TypeSettings {
    SAMPLE_RATE, BIT_RATE, CHANNEL_COUNT_MONO, CHANNEL_COUNT_STEREO
}
