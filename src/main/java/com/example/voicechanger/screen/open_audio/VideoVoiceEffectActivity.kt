/*
 * Specialises the voice effect screen for video. getFilePath reads PATH_VIDEO and marks the media
 * type as "VIDEO". setUI prepares the video view and starts playback shortly afterwards. The play
 * and pause overrides only swap which of the two buttons is visible, pausing the player when
 * needed, and onDestroy stops playback.
 */
package com.example.voicechanger.screen.open_audio

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.example.voicechanger.R
import com.universalvideoview.UniversalVideoView

class VideoVoiceEffectActivity : BaseVoiceEffectActivity() {

  override fun getFilePath(): String {
    // The media type is set as a side effect of reading the path, so it is correct once the base
    // class has requested the path.
    mTypeMedia = "VIDEO"
    // toString turns a missing extra into the text "null" instead of a null value.
    return intent.getStringExtra("PATH_VIDEO").toString()
  }

  override fun setUI() {
    setVideoView()
    // playVideo is posted 200 ms later on the main thread, so it always runs after setUI has
    // returned.
    Handler(Looper.getMainLooper()).postDelayed({ playVideo() }, 200)
  }

  override fun onSetUIViewPager() {
    // Lets the layout extend beneath the status bar, which is then given a translucent color.
    window.decorView.systemUiVisibility =
      View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    window.statusBarColor =
      ContextCompat.getColor(applicationContext, R.color.color_transparent_white)
    findViewById<FrameLayout>(R.id.lnVideo).visibility = View.VISIBLE
  }

  override fun setViewWhenPause() {
    // Pauses only when playback is active; the button swap below happens in either case.
    if (findViewById<UniversalVideoView>(R.id.mVideoView).isPlaying)
      findViewById<UniversalVideoView>(R.id.mVideoView).pause()
    gone(findViewById<ImageView>(R.id.btnPauseVideo))
    visible(findViewById<ImageView>(R.id.btnPlayVideo))

  }

  override fun setViewDefault() {
    gone(findViewById<ImageView>(R.id.btnPauseVideo))
    visible(findViewById<ImageView>(R.id.btnPlayVideo))
  }

  override fun startMedia() {
    // Any exception from the view lookups is caught and discarded, so a missing button never
    // crashes playback start.
    kotlin.runCatching {
      gone(findViewById<ImageView>(R.id.btnPlayVideo))
      visible(findViewById<ImageView>(R.id.btnPauseVideo))
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // The check guards against the view lookup returning null before stopPlayback is called.
    if (findViewById<UniversalVideoView>(R.id.mVideoView) != null) {
      findViewById<UniversalVideoView>(R.id.mVideoView).stopPlayback()
    }
  }

  override fun idAdsNative() = R.string.voice_native_effect_video_id

}
