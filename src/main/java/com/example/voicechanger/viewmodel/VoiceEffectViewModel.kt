package com.example.voicechanger.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.example.voicechanger.voice_effect.VoiceEffectList

/**
 * Hands the voice effect list to the effect screen's fragments.
 */
class VoiceEffectViewModel : ViewModel() {
    private val _voiceEffectEventData = MutableLiveData<VoiceEffectEvent>()
    /**
     * The screen observes only this read-only LiveData.
     */
    val voiceEffectEventData: LiveData<VoiceEffectEvent> get() = _voiceEffectEventData

    /**
     * setValue, so this must be called on the main thread.
     */
    fun fetchVoiceEffectData() {
        // A copy, since the screen inserts and removes its adjustment row in the list it gets.
        _voiceEffectEventData.value = VoiceEffectEvent.Result(ArrayList(VoiceEffectList.mListAllVoice))
    }
}
