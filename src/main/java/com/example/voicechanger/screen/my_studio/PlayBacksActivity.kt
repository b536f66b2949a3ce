/*
 * Plays a list of saved audio clips one at a time, starting from the position passed in the
 * intent, with previous and next buttons, a seek bar and a spinning disc image. initData loads the
 * list for the chosen category, then audioChange picks a clip and playMedia starts it through
 * MyMediaPlayer. Once playback is ready, runWhenPlaying starts a worker thread that updates the
 * seek bar and elapsed time about every 100 ms until playback stops. hidePlay and hidePause swap
 * the play and pause buttons and resume or pause the disc animator. Leaving the screen pauses
 * playback, and destroying it stops playback and the worker thread.
 */
package com.example.voicechanger.screen.my_studio

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.SeekBar
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.example.voicechanger.R
import com.example.voicechanger.database.DataMedia
import com.example.voicechanger.database.model.Media
import com.example.voicechanger.extensions.executeAsyncTask
import com.example.voicechanger.extensions.strFormatDuration
import com.example.voicechanger.screen.main.BaseActivity
import com.example.voicechanger.util.AppConstant
import com.example.voicechanger.util.FileUtils
import com.example.voicechanger.util.MyMediaPlayer
import kotlinx.android.synthetic.main.activity_play_backs.*
import kotlinx.coroutines.cancel

class PlayBacksActivity : BaseActivity() {

    private lateinit var mListAudio: ArrayList<Media>
    /**
     * Index of the current clip in mListAudio; the previous and next listeners keep it between 0
     * and listSize - 1.
     */
    private var mPos = 0
    private var mCategory: Int = 0
    private var listSize: Int = 0
    private var thread: Thread? = null
    private var anim: ObjectAnimator? = null
    private lateinit var myMediaPlayer: MyMediaPlayer
    /**
     * Length of the current clip as read from the player in playMedia's ready callback; the seek
     * and progress math divide by it.
     */
    private var duration: Long = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_backs)
        myMediaPlayer = MyMediaPlayer(this)
        initData()
        initView()
        handleEvent()
    }

    private fun isMediaPlayerMediaInitialized(): Boolean {
        // Keeps the pause and stop paths away from the lateinit player if it has not been assigned
        // yet.
        return this::myMediaPlayer.isInitialized
    }

    private fun playMedia(path: String) {
        // Stops the previous clip and interrupts its progress thread before the new one starts.
        stopPlayMedia()
        myMediaPlayer.playMedia(path, {
            // The play button stays disabled until the ready or error callback turns it back on.
            lnPlay.isEnabled = false
        }, {
            duration = myMediaPlayer.duration
            time_end_studio.text = strFormatDuration(duration)
            lnPlay.isEnabled = true
            hidePlay()
            runWhenPlaying()
        }, {
            Toast.makeText(this, "errror", Toast.LENGTH_SHORT).show()
            lnPlay.isEnabled = true
        })
    }

    private fun resumeMedia() {
        if (!isMediaPlayerMediaInitialized()) {
            return
        }
        myMediaPlayer.resumePlay()
        runWhenPlaying()
        hidePlay()
    }

    private fun pauseMedia() {
        if (!isMediaPlayerMediaInitialized()) {
            return
        }
        hidePause()
        myMediaPlayer.pausePlay()
    }

    private fun stopPlayMedia() {
        if (!isMediaPlayerMediaInitialized()) {
            return
        }
        myMediaPlayer.stopPlay()
        thread?.interrupt()
    }

    private fun initData() {
        // The three blocks run in order: the first reads the extras, the second picks the list and
        // the last plays the clip at mPos.
        lifecycleScope.executeAsyncTask({
            mPos = intent.getIntExtra("AUDIO", 0)
            mCategory =
                intent.getIntExtra("POS_AUDIO_IN_LIST_FOR_CATEGORY", -1)
            mListAudio = ArrayList()
        }, {
            when (mCategory) {
                AppConstant.CATEGORY_ALL -> {
                    mListAudio = DataMedia(this).getAllListAudio()
                }
                AppConstant.CATEGORY_EFFECT_CHANGED -> {
                    mListAudio = DataMedia(this).getListEffectAudio()
                }
                else -> {
                    // Any category value other than the two constants goes to the record list,
                    // including the -1 default when the extra is missing.
                    mListAudio = DataMedia(this).getListRecordAudio()
                }
            }
        }, {
            listSize = mListAudio.size
            audioChange(mPos)
        })
    }

    private fun handleEvent() {
        ivBack.setOnClickListener {
            finish()
        }
        shareMedia.setOnClickListener {
            // mListAudio is filled in the background, so a tap before initData finishes, or on a
            // category with no clips, finds no clip at mPos and shares nothing.
            mListAudio.getOrNull(mPos)?.let { FileUtils(this).share(it.path) }
        }
        ivPlay_audio.setOnClickListener {
            resumeMedia()
        }
        ivPause_audio.setOnClickListener {
            pauseMedia()
        }
        ivPrevious.setOnClickListener {
            if (mPos == 0)
                return@setOnClickListener
            mPos -= 1
            audioChange(mPos)

        }
        ivNext.setOnClickListener {
            // This guard keeps mPos in range even when audioChange leaves the next button enabled.
            if (mPos == listSize - 1)
                return@setOnClickListener
            mPos += 1
            audioChange(mPos)
        }
        sb_studio.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                pauseMedia()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Maps the 0 to 100 bar back to milliseconds: for a 250000 ms clip, duration / 100
                // is 2500, so progress 40 seeks to 100000 ms.
                myMediaPlayer.currentPosition =
                    (seekBar.progress * (duration / 100).toString().toInt())
                resumeMedia()
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

        })
    }

    private fun hidePlay() {
        ivPlay_audio.visibility = View.GONE
        ivPause_audio.visibility = View.VISIBLE
        anim?.resume()
    }

    private fun hidePause() {
        ivPlay_audio.visibility = View.VISIBLE
        ivPause_audio.visibility = View.GONE
        anim?.pause()
    }

    private fun audioChange(pos: Int) {
        if (mListAudio.isNotEmpty() && pos < listSize) {
            setDefault()
            if (pos == 0) {
                ivPrevious.setColorFilter(getColor(R.color.gray_f9), PorterDuff.Mode.SRC_IN)
                ivPrevious.isEnabled = false
            } else if (pos == mListAudio.size - 1) {
                ivNext.setColorFilter(getColor(R.color.gray_f9), PorterDuff.Mode.SRC_IN)
                ivNext.isEnabled = false
            }
            val dtMedia = mListAudio[pos]
            tvName.text = dtMedia.title
            playMedia(dtMedia.path)
        }
    }

    private fun setDefault() {
        ivNext.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        ivPrevious.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        ivNext.isEnabled = true
        ivPrevious.isEnabled = true
    }

    @SuppressLint("SetTextI18n")
    private fun runWhenPlaying() {
        // Interrupting the old thread keeps one updater running; the interrupt ends its sleep with
        // an exception, which the empty catch absorbs.
        thread?.interrupt()
        thread = object : Thread() {
            override fun run() {
                Looper.prepare()
                try {
                    // The loop ends once the player reports it is no longer playing, such as after
                    // pauseMedia or stopPlayMedia.
                    while (myMediaPlayer.isPlay) {
                        runOnUiThread {
                            // Percent of the clip played. At 125000 ms of 250000 ms this is
                            // 12500000 / 250001, which is 49 in integer math; the added 1 keeps a
                            // zero duration from dividing by zero.
                            sb_studio.progress =
                                (myMediaPlayer.currentPosition * 100 / ((duration + 1).toString()
                                    .toInt()))
                            // The elapsed time comes from the rounded percent, so at progress 49
                            // it shows 122500 ms and not the exact position.
                            time_start_studio.text = strFormatDuration(
                                sb_studio.progress * duration / 100
                            )
                        }
                        sleep(100)
                    }
                } catch (_: Exception) {
                }
            }
        }
        thread?.start()

    }

    private fun initView() {
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        discAudioRotations()
    }

    private fun discAudioRotations() {
        // One full turn every 3000 ms at a steady speed, repeating until hidePause pauses it.
        anim = ObjectAnimator.ofFloat(ivDisc, "rotation", 0.0f, 360f)
        anim?.duration = 3000
        anim?.repeatCount = ValueAnimator.INFINITE
        anim?.repeatMode = ValueAnimator.RESTART
        anim?.interpolator = LinearInterpolator()
        anim?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopPlayMedia()
        // Cancels any list loading still running so it cannot reach the views of a destroyed
        // activity.
        lifecycleScope.cancel()
    }

    override fun onPause() {
        super.onPause()
        // hidePause also pauses the disc, so the screen shows the stopped state when the user
        // returns.
        pauseMedia()
    }

}
