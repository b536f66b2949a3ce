/*
 * The effect screen for an audio file. It takes the path from the "PATH_AUDIO" extra, shows the
 * audio frame, and swaps the play and pause icons as the base class plays, pauses or resets the
 * preview.
 */
package com.example.voicechanger.screen.open_audio

import android.view.View
import android.widget.ImageView
import com.example.voicechanger.R

/**
 * The effect screen for an audio file, opened with "PATH_AUDIO".
 */
class AudioVoiceEffectActivity : BaseVoiceEffectActivity() {

  override fun getFilePath(): String {
    mTypeMedia = "AUDIO"
    // toString turns a missing extra into the text "null"; the base class's file check then treats
    // that as no file.
    return intent.getStringExtra("PATH_AUDIO").toString()
  }

  /**
   * Audio needs no setup beyond the base class.
   */
  override fun setUI() {}

  override fun onSetUIViewPager() {
    findViewById<View>(R.id.fmAudio).visibility = View.VISIBLE
  }

  override fun setViewWhenPause() {
    gone(findViewById<ImageView>(R.id.ivPauseAudio))
    visible(findViewById<ImageView>(R.id.ivPlayAudio))
  }

  override fun setViewDefault() {
    gone(findViewById<ImageView>(R.id.ivPauseAudio))
    visible(findViewById<ImageView>(R.id.ivPlayAudio))
  }

  override fun startMedia() {
    gone(findViewById<ImageView>(R.id.ivPlayAudio))
    visible(findViewById<ImageView>(R.id.ivPauseAudio))
  }

  override fun idAdsNative() = R.string.voice_native_effect_audio_id

}
