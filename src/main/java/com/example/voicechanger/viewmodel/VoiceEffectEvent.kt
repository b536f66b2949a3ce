package com.example.voicechanger.viewmodel

/**
 * What VoiceEffectViewModel tells the effect screen.
 */
sealed class VoiceEffectEvent {
    /** The effect list: group titles, each followed by its voices. */
    data class Result(val voiceEffectList: List<Any>) : VoiceEffectEvent()
}
