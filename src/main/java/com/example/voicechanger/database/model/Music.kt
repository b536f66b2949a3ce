package com.example.voicechanger.database.model

/**
 * One equalizer preset: the label shown and the preset it applies.
 */
data class Music(val name: String, val type: MusicType)
