/*
 * Holds one set of voice-effect settings, with every number defaulting to 0 and the effect to
 * NORMAL.
 */
package com.example.voicechanger.database.model

import com.example.voicechanger.voice_effect.SoundEffect

data class Adjustment(
    val pitchShifting : Int = 0,
    val bass : Int = 0,
    val echoFeedback: Int = 0,
    val echoDelay: Int = 0,
    val speed: Int = 0,
    val typeVoiceEffect: SoundEffect = SoundEffect.NORMAL,
)
