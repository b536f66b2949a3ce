/*
 * Plays one video file, whose path comes from the "VIDEO" extra, in a full-screen player view with
 * back and share buttons. The Back key goes to the player view first, and the player is released
 * when the activity is destroyed.
 */
package com.example.voicechanger.screen.my_studio

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.example.voicechanger.R
import com.example.voicechanger.util.FileUtils
import com.jarvanmo.exoplayerview.media.SimpleMediaSource
import kotlinx.android.synthetic.main.activity_play_video.*

class PlayVideoActivity : AppCompatActivity() {
    private var mPos: Int? = null
    private var mPath: String? = null
    private var isPortrait = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_video)
        initData()
        initView()
        handleEvent()
    }

    private fun initData() {
        // The template turns a missing extra into the text "null", so mPath is never null after
        // this and the share call's !! cannot throw.
        mPath = "${intent.getStringExtra("VIDEO")}"
    }

    private fun handleEvent() {
        ivBack.setOnClickListener {
            finish()
        }
        shareMedia.setOnClickListener {
            FileUtils(this).share(mPath!!)
        }
    }

    private fun initView() {
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = ContextCompat.getColor(this.applicationContext, R.color.color_transparent_white)

        setVideoView()
    }

    private fun setVideoView() {
        val mediaSource = SimpleMediaSource(mPath)
        videoView.play(mediaSource)
        videoView.play(mediaSource,true)
        // the player reports 0 for portrait and 1 for landscape
        videoView.setOrientationListener { orientation ->
            if (orientation == 0) {
                isPortrait = true
            } else if (orientation == 1) {
                isPortrait = false
            }
        }

        videoView.setControllerDisplayMode(3)

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The player view's result decides whether the Back key counts as handled.
            videoView.onKeyDown(keyCode, event)
        } else super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // The player is released before the activity's own teardown runs.
        videoView.releasePlayer()
        super.onDestroy()
    }


}
