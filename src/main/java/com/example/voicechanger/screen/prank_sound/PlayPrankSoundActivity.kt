/*
 * Plays prank sounds from a horizontal pager that holds every entry of
 * PrankSoundList.listPrankSoundDetail, with a volume slider, a loop switch and a delayed-start
 * timer. A press on a page calls onPerformClick, which posts mLongPressed after 100 ms; releasing
 * removes that pending post and, unless looping, stops playback, so sound plays only while the
 * page is held. mLongPressed gates playback on a settled pager, a finished countdown, and a
 * free-use counter kept in SharePref, falling back to a rewarded-ad dialog whose reward sets
 * canPlay. The page callback keeps mCurrentPos and currentPrankSound in step with the pager.
 * handleViewLayoutDelay locks the loop and delay controls while a sound plays.
 */
package com.example.voicechanger.screen.prank_sound

import android.app.Dialog
import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.SeekBar
import android.widget.Toast

import androidx.core.view.GestureDetectorCompat
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2

import com.example.voicechanger.R
import com.example.voicechanger.adapter.ItemPlayerPrankSoundAdapter
import com.example.voicechanger.ads.AdsManager
import com.example.voicechanger.ads.AdsRewardListener
import com.example.voicechanger.ads.Constants
import com.example.voicechanger.ads.Utils
import com.example.voicechanger.buy_premium.BillingClientSetup
import com.example.voicechanger.call_back.HandleDialogWatchListener
import com.example.voicechanger.database.PrankSoundList
import com.example.voicechanger.database.model.PrankSound
import com.example.voicechanger.database.model.linkSound
import com.example.voicechanger.extensions.cancelScaleAnimation
import com.example.voicechanger.extensions.dialogWatchToMoreEffect
import com.example.voicechanger.extensions.getVibrator
import com.example.voicechanger.extensions.isInternetAvailable
import com.example.voicechanger.extensions.startScaleAnimation
import com.example.voicechanger.extensions.vibrateOnce
import com.example.voicechanger.receiver.NetworkChangeReceiver
import com.example.voicechanger.util.MyMediaPlayer
import com.example.voicechanger.util.SharePref
import com.example.voicechanger.util.ZoomOutPageTransformer

import kotlinx.android.synthetic.main.activity_play_prank_sound.*

class PlayPrankSoundActivity : BasePrankSoundActivity(), ItemPlayerPrankSoundAdapter.PlayPrankSoundEventListener,
    NetworkChangeReceiver.NetworkStateListener, HandleDialogWatchListener, AdsRewardListener {

    companion object {
        /**
         * vibrateIfNeeded passes this pattern to vibrateOnce: no delay, then a single 350 ms
         * vibration.
         */
        val vibrationPattern = longArrayOf(0, 350) //delay - vibrate - sleep - vibrate - sleep...
    }

    private var mAudioManager: AudioManager? = null
    private var myMediaPlayer: MyMediaPlayer? = null
    // Index into PrankSoundList.listPrankSoundDetail. The adapter is built from the same list, so
    // pager positions and list indexes are the same numbers.
    private var mCurrentPos = 0
    private var currentPrankSound:PrankSound? = null
    private var dialogWatchVideo: Dialog? = null

    private var mMaxVolumeLevel = 0
    private var mBroadcastReceiver: NetworkChangeReceiver? = null
    private var mView: View? = null
    private var mSharePre: SharePref? = null
    private var mCountDownTimer: CountDownTimer? = null
    // Stays true from the start of a delay countdown until it finishes or is cancelled. While it
    // is true, mLongPressed refuses to play and shows a toast instead.
    var isCountingDown = false

    // Makes the free-use counter rise at most once per screen instance. The first gated press
    // counts, and later presses reuse the canPlay result.
    private var isPlayed = false
    // Set from the free-use limit on the first press. It also becomes true after a rewarded ad
    // pays out, or when the user is upgraded or reward ads are off.
    private var canPlay = false

    // Spinner labels. Their indexes match the durations in the spinner listener, and index 0 means
    // no delay.
    private val mListTimer = arrayListOf("OFF", "15s", "30s", "45s", "1m", "2m", "5m")
    private var gestureDetector: GestureDetectorCompat? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_prank_sound)
        // Ads load first. dialogWatchVideo must exist before any press can reach the free-use
        // gate. initControl must run before setUI, because setUI dereferences mSharePre.
        Utils.loadNativeAds(this@PlayPrankSoundActivity, myTemplate,
            R.string.voice_native_play_prank_sound_id, AdsManager.isShowPlayPrankSoundNative)
        dialogWatchVideo = this.dialogWatchToMoreEffect(this)
        initControl()
        setUI()
        handleEvent()
    }

    private fun initControl() {
        mSharePre = SharePref(this)
        mBroadcastReceiver = NetworkChangeReceiver(this)
        registerReceiver(
            mBroadcastReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
        myMediaPlayer = MyMediaPlayer(this)
        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Volume levels are device steps from 0 to this maximum. setMaxVolume scales the slider
        // value against it.
        mMaxVolumeLevel = mAudioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Applies the default 60 percent to the music stream at startup, before the slider
        // listener is attached.
        setMaxVolume(mCurrentVolume)
        sbVolumePrankSound.progress = mCurrentVolume
    }

    private fun handleEvent() {
        handleToolbarEvent()
        ltGuidePrankSound.setOnClickListener {
            layoutGuidePrankSound.visibility = View.GONE
            mSharePre?.isUsedPrankSound = true
            ltGuidePrankSound.cancelAnimation()
            viewPagerPrankSound.isUserInputEnabled = true
            // Dismissing the guide starts playback directly after 200 ms. mView is still null
            // then, so no scale animation runs.
            handler.postDelayed(mLongPressed, 200)

        }
        ltGuideSwipe.setOnClickListener {
            hideSwipeAnim()
        }
        sbVolumePrankSound.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                setMaxVolume(progress)
                mCurrentVolume = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })

        tvReload.setOnClickListener {
            layout_disconnect.visibility = if (!isInternetAvailable()) View.VISIBLE else View.GONE
        }
        layoutDelayPlay.setOnClickListener {
            // Both controls are disabled only while a sound plays. At that time
            // handleViewLayoutDelay makes this layout clickable so the tap explains why.
            if (!swLoop.isEnabled && !spDelay.isEnabled) {
                Toast.makeText(this, getText(R.string.txt_sound_is_playing), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun setUI() {
        // The first-use guide covers the pager. Paging stays disabled until the guide is tapped.
        if (!mSharePre!!.isUsedPrankSound) {
            layoutGuidePrankSound.visibility = View.VISIBLE
            ltGuidePrankSound.playAnimation()
        }
        mCurrentPos = intent.getIntExtra("PRANK_SOUND_POSITION", 0)
        val arrPrankSoundDetail = PrankSoundList.listPrankSoundDetail
        currentPrankSound = arrPrankSoundDetail[mCurrentPos]
        setPrankSoundView(currentPrankSound!!)
        viewPagerPrankSound.adapter = ItemPlayerPrankSoundAdapter(this,  arrPrankSoundDetail, this)

        viewPagerPrankSound.isUserInputEnabled =  mSharePre?.isUsedPrankSound?:false
        viewPagerPrankSound.clipToPadding = false
        viewPagerPrankSound.clipChildren = false
        // Keeps every page attached at once, so the neighbouring pages scaled by the transformer
        // stay laid out.
        viewPagerPrankSound.offscreenPageLimit = arrPrankSoundDetail.size
        viewPagerPrankSound.setPageTransformer(ZoomOutPageTransformer())
        val compositePageTransformer = CompositePageTransformer()
        compositePageTransformer.addTransformer(MarginPageTransformer(40))
        compositePageTransformer.addTransformer { page, position ->
            val r: Float = 1 - Math.abs(position)
            page.scaleY = 0.65f + r * 0.35f
        }
        viewPagerPrankSound.setPageTransformer(compositePageTransformer)
        viewPagerPrankSound.registerOnPageChangeCallback(callBackViewPager)
        // Jumps without animation to the sound chosen on the previous screen. The callback above
        // is already registered, so it sees this selection.
        viewPagerPrankSound.setCurrentItem(mCurrentPos, false)

        spDelay.attachDataSource(mListTimer)
        spDelay.setOnSpinnerItemSelectedListener { parent, view, position, id ->

            mCountDownTimer?.cancel()
            stopPlaySound()
            if (position > 0) {
                layoutDownTime.visibility = View.VISIBLE
                // Position 6 ("5m"), and any index above 5, falls to the 300 s branch.
                val time: Long = when (position) {
                    1 -> 15 * 1000L
                    2 -> 30 * 1000L
                    3 -> 45 * 1000L
                    4 -> 60 * 1000L

                    5 -> 120 * 1000L
                    else -> 300 * 1000L
                }


                mCountDownTimer = object : CountDownTimer(time, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        Log.d("555555555", millisUntilFinished.toString())
                        // Worked example: 75000 ms left gives 75 s, so 75/60 = 1 and 75%60 = 15,
                        // shown as "01:15".
                        val hms = (convertToDigits((millisUntilFinished / 1000) / 60) + ":"
                                + convertToDigits((millisUntilFinished / 1000) % 60))
                        tvTime.text = hms
                    }

                    override fun onFinish() {
                        layoutDownTime.visibility = View.GONE
                        if (swLoop != null) {
                            // Auto-plays when the delay expires. isCountingDown is cleared below
                            // before the 200 ms post runs, so the countdown check in mLongPressed
                            // passes.
                            handler.postDelayed(mLongPressed, 200)
                        }
                        spDelay.selectedIndex = 0
                        isCountingDown = false
                    }
                }.start()
                isCountingDown = true
            } else {
                layoutDownTime.visibility = View.GONE
                isCountingDown = false
            }
        }
    }

    private val callBackViewPager = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // firstSwipe skips the selection made by setCurrentItem in setUI. Only a later page
            // change counts as the user having swiped.
            if (!mSharePre!!.isSwipedPrankSound && !firstSwipe && mSharePre!!.isUsedPrankSound)
                hideSwipeAnim()
            firstSwipe = false
            // If the player is idle but the playing animation is still shown, only the UI is
            // reset. stopPlaySound(false) skips stopPlay when nothing is playing. A null player
            // falls to the else branch.
            if (myMediaPlayer?.isPlay == false) {
                if (lottieViewCenter.visibility == View.VISIBLE) {
                    stopPlaySound(false)
                }
            } else {
                stopPlaySound()
            }

            mCurrentPos = position
            currentPrankSound = PrankSoundList.listPrankSoundDetail[position]
            setPrankSoundView(currentPrankSound!!)
        }

        override fun onPageScrollStateChanged(state: Int) {
            // onPageReady is true only when the pager is idle. mLongPressed ignores presses made
            // while a drag or settle is in progress.
            when (state) {

                ViewPager2.SCROLL_STATE_IDLE -> { // Settled on a page
                    onPageReady = true
                }

                ViewPager2.SCROLL_STATE_DRAGGING -> { // User is dragging
                    onPageReady = false
                }

                ViewPager2.SCROLL_STATE_SETTLING -> {// Scrolling
                    onPageReady = false
                }

            }
        }
    }

    private fun hideSwipeAnim() {
        // Persists that the swipe hint was seen, so onActionUpAndCancelClick stops showing it on
        // later releases.
        mSharePre!!.isSwipedPrankSound = true
        ltGuideSwipe.clearAnimation()
        layoutGuidePrankSound.visibility = View.GONE
    }

    private fun setPrankSoundView(prankSound: PrankSound) {
        titleTbPrankSound.text = prankSound.name
    }

    private fun playSound() {
        // Resets any current sound first, so a new start never overlaps a previous one.
        stopPlaySound()
        vibrateIfNeeded()
        lottieViewCenter.visibility = View.VISIBLE
        // The sound link is built from the sound id and a 1-based position (mCurrentPos + 1). The
        // loop flag is read from the switch at start time.
        myMediaPlayer!!.playPrankSound(linkSound(currentPrankSound!!.id, mCurrentPos + 1), swLoop.isChecked)
        Log.d("======>33333333333333",  "playSound: "+linkSound(currentPrankSound!!.id, mCurrentPos + 1))

        // Locks the loop and delay controls for as long as the sound plays.
        handleViewLayoutDelay(false)
    }

    // Always re-enables the delay controls. With isOnCompletePlayer true the player is stopped
    // even if it no longer reports playing.
    fun stopPlaySound(isOnCompletePlayer: Boolean = false) {
        handleViewLayoutDelay(true)
        if (lottieViewCenter != null) {
            stopVibrate()
            if (myMediaPlayer!!.isPlay || isOnCompletePlayer) {
                myMediaPlayer!!.stopPlay()
            }
            lottieViewCenter.visibility = View.GONE
        }
    }

    private var onPageReady = true
    private var firstSwipe = true

    // isEnable true means idle: the loop switch and spinner take input. False means playing: they
    // are locked and layoutDelayPlay takes clicks instead.
    private fun handleViewLayoutDelay(isEnable: Boolean) {
        swLoop.isEnabled = isEnable
        spDelay.isEnabled = isEnable

        layoutDelayPlay.isClickable = !isEnable
        layoutDelayPlay.isFocusable = !isEnable

        swLoop.isClickable = isEnable
        swLoop.isFocusable = isEnable

        spDelay.isClickable = isEnable
        spDelay.isFocusable = isEnable
    }

    // Zero-pads single digits for the mm:ss countdown, e.g. 5 gives "05" and 12 gives "12".
    internal fun convertToDigits(number: Long): String {
        return if (number < 10) {
            "0$number" // simply concatenate "0" + our number as a _String_
        } else number.toString() // fall back to standard Long-to-String coercion
    }

    private fun stopVibrate() {
        runOnUiThread {
            val vibrator = getVibrator()
            vibrator?.cancel()
        }

    }

    private fun vibrateIfNeeded() {
        runOnUiThread {
            val vibrator =getVibrator()
            if (vibrator != null) {
                vibrator.vibrateOnce(vibrationPattern)
            }
        }
    }

    private fun setMaxVolume(progress: Int) {
        // Slider progress is read as a percentage of the stream maximum, using integer division.
        // Example: max 15 at 60 percent gives 15*60/100 = 9.
        val maxVolume = mMaxVolumeLevel * progress / 100
        mAudioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0)
    }

    // Slider percentage, 60 by default. It is initialised at construction, before onCreate passes
    // it to setMaxVolume, and the slider listener updates it.
    var mCurrentVolume = 60

    fun showError() {
        Log.d("22323232", "ffffffffff")
        runOnUiThread {
            Toast.makeText(
                this@PlayPrankSoundActivity,
                R.string.txt_error_please_check_the_internet,
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }

    override fun onInternetAvailable() {
        layout_disconnect.visibility = View.GONE
    }

    override fun onOffline() {
        layout_disconnect.visibility = View.VISIBLE
    }


    override fun onAdDismissed() {
        layoutLoadingAds.visibility = View.GONE
        // Hides the loading overlay and closes this screen once the ad is dismissed.
        finish()
    }

    override fun onWaitAds() {
        layoutLoadingAds.visibility = View.VISIBLE
    }

    // Called from the watch-video dialog. A completed reward reaches onUserEarnedReward, which
    // sets canPlay, so the next press plays.
    override fun onClickWatchVideo() {
        showRewardsAds()
    }
    private fun showRewardsAds() {
           AdsManager.showAdsReward(this,this)
    }

    override fun onShow() {
    }

    override fun onRewardDismissed() {
        layoutLoadingAds.visibility = View.GONE
    }

    override fun onWaitReward() {
        layoutLoadingAds.visibility = View.VISIBLE
    }

    override fun onUserEarnedReward() {
        canPlay = true
    }

    // Created during construction on the main thread, so posted runnables run on the UI thread.
    // All press delays go through it, which lets removeCallbacks cancel them.
    val handler = Handler()

    // Runs once a press has been held; toggles playback, gated by the free-use limit
    private val mLongPressed = Runnable {
        // A press made while the pager moves does nothing.
        if (!onPageReady) return@Runnable
        layoutGuidePrankSound.visibility = View.GONE
        if (isCountingDown) {
            Toast.makeText(this, getString(R.string.txt_time_is_counting_down), Toast.LENGTH_SHORT).show()
            return@Runnable
        }
        if (!isPlayed) {
            // Counts one use per screen instance. Example: with a limit of 3, the fourth visit
            // sets canPlay false.
            mSharePre!!.timesUsagePrankSounds = mSharePre!!.timesUsagePrankSounds + 1
            canPlay = mSharePre!!.timesUsagePrankSounds <= Constants.TIMES_FREE_USE_PRANK_SOUNDS
            isPlayed = true
        }

        if (!canPlay) {
            // Without a purchase, and with reward ads enabled, the user must watch a video.
            // Otherwise the limit is waived and the press is replayed.
            if (!BillingClientSetup.isUpgraded(this) && AdsManager.isShowRewardAds) {
                dialogWatchVideo?.show()

            } else {
                canPlay = true
                replayPress()
            }
        } else {
            mView?.startScaleAnimation()
            // The same press handler toggles: if a sound is playing or still shown as playing, it
            // stops; otherwise it starts.
            if (myMediaPlayer!!.isPlay || lottieViewCenter.visibility == View.VISIBLE) {
                stopVibrate()
                myMediaPlayer!!.stopPlay()
                lottieViewCenter.visibility = View.GONE
                handleViewLayoutDelay(true)
            } else {
                playSound()
            }

        }
    }

    // Runs the press handler again as onPerformClick does, also when play came from the guide or
    // the timer and no sound view was pressed.
    private fun replayPress() {
        // Re-enters mLongPressed with canPlay now true, so it proceeds to play.
        handler.postDelayed(mLongPressed, 100)
    }

    override fun onPerformClick(view: View) {
        mView = view
        // Remembers the pressed page view for the scale animation. Play starts only if the press
        // lasts 100 ms, because a release before then removes this post.
        handler.postDelayed(mLongPressed, 100)
    }

    override fun onActionUpAndCancelClick(view: View) {
        // A release before the 100 ms delay cancels the pending start, so a short tap plays
        // nothing.
        handler.removeCallbacks(mLongPressed)
Log.d("=====>#3333333", ": vaodayyyyyyyyyyyyyy"+mSharePre!!.isSwipedPrankSound)
    // After the first-use guide is done, each release shows the swipe hint until the user swipes
    // or taps the hint.
    if (!mSharePre!!.isSwipedPrankSound && mSharePre!!.isUsedPrankSound) {
            tvContentGuide.text = getString(R.string.txt_swipe_to_change_sound)
            layoutGuidePrankSound.visibility = View.VISIBLE
            ltGuideSwipe.visibility = View.VISIBLE
            ltGuidePrankSound.visibility = View.GONE
            val animation = AnimationUtils.loadAnimation(this, R.anim.anim_swipe)
            ltGuideSwipe.startAnimation(animation)
        }
        mView?.cancelScaleAnimation()

        // With loop on, the sound keeps playing after release and stops only on another press, a
        // page change, a timer change or pause.
        if (!swLoop.isChecked) {
            stopVibrate()
            myMediaPlayer!!.stopPlay()
            if (lottieViewCenter != null) {
                lottieViewCenter.visibility = View.GONE
            }
            handleViewLayoutDelay(true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Playback and the countdown stop when the screen leaves the foreground. The timer is not
        // restarted on resume; the delay returns to OFF, as when the countdown ends.
        stopPlaySound()
        if (mCountDownTimer != null) {
            mCountDownTimer!!.cancel()
            layoutDownTime.visibility = View.GONE
            spDelay.selectedIndex = 0
            isCountingDown = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopPlaySound()
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver)
        }
        // The callback touches views and SharePref, so it is detached with the pager. The network
        // receiver registered in initControl is removed above.
        viewPagerPrankSound.unregisterOnPageChangeCallback(callBackViewPager)

    }
}
