/*
 * Receives changes from the audio adjustment controls: each slider reports its integer progress
 * through its own method, and a separate callback reports a chosen music type.
 */
package com.example.voicechanger.call_back

import com.example.voicechanger.database.model.MusicType

interface OnAdjustmentChangeListener {
    fun onSbVolumeChange(progress: Int)
    fun onSbEchoFeedbackChange(progress: Int)
    fun onSbEchoDelayChange(progress: Int)
    fun onSbReduceNoiseChange(progress: Int)
    fun onSbBassChange(progress: Int)
    fun onSpeedChange(progress: Int)
    fun onSbPitchShiftingChange(progress: Int)

    fun onMusicTypeChange(type: MusicType)

}
