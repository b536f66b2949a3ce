/*
 * Each effect setter stores its value, marks the screen changed and calls initAudioFile. That
 * cancels any earlier render, renders a newly numbered preview with AiSound on an IO thread, and
 * plays it in mPlayer. For video, the soundtrack is first copied out with FFmpeg, the video is
 * muted, and the preview is kept at the same share of its length as the video. The ambient sound
 * plays in its own looping MediaPlayer and is mixed in only on save. Save renders at the chosen
 * quality, mixes with FFmpeg and MediaExtractor, then opens SavedFileActivity through showAds.
 */
package com.example.voicechanger.screen.open_audio

import android.app.Dialog
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.example.voicechanger.R
import com.example.voicechanger.adapter.viewpager_adapter.VoiceEffectViewPager2Adapter
import com.example.voicechanger.ads.AdsManager
import com.example.voicechanger.ads.TemplateView
import com.example.voicechanger.ads.Utils
import com.example.voicechanger.call_back.OnCombineListener
import com.example.voicechanger.database.model.Voice
import com.example.voicechanger.extensions.dialogAskWhenNotSave
import com.example.voicechanger.extensions.dialogPlayFailed
import com.example.voicechanger.extensions.strFormatDuration
import com.example.voicechanger.screen.main.BaseActivity
import com.example.voicechanger.util.FileDirectory
import com.example.voicechanger.util.MediaExtractor
import com.example.voicechanger.util.PathPreferences
import com.example.voicechanger.util.SettingFile
import com.example.voicechanger.voice_effect.SoundEffect
import com.example.voicechanger.voice_effect.VoiceEffectList
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.universalvideoview.UniversalVideoView
import io.microshow.aisound.AiSound
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The effect screen: the voice effects and ambient sounds in two tabs, a preview of the file with
 * the chosen effect (rendered by AiSound and played with MediaPlayer), and the save. The audio and
 * video screens give the file, the player views and the native ad.
 */
abstract class BaseVoiceEffectActivity : BaseActivity() {
    /** "AUDIO" or "VIDEO"; the video screen sets it when it gives its path. */
    var mTypeMedia = "AUDIO"
    /**
     * The quality last chosen in save.
     */
    var isHighQuality = false

    private var mPath = ""
    /** The sound the effects apply to: the audio file, or the soundtrack taken from the video. */
    private var mSoundPath = ""
    /**
     * The preview now loaded in mPlayer. It is deleted once a newer render succeeds.
     */
    private var mPreviewPath = ""
    /**
     * Gives each render its own file name, such as preview_0.mp3 then preview_1.mp3, so a new
     * render never writes over the file that is playing.
     */
    private var mPreviewCount = 0

    private var mSoundEffect = SoundEffect.NORMAL
    private var mPitch = 0
    private var mBass = 0
    private var mEchoFeedback = 0
    private var mEchoDelay = 0
    private var mSpeed = 0
    /**
     * -1 until an equalizer type is set; it is passed straight into filter().
     */
    internal var mEqualizer = -1
    /**
     * Stored as a fraction: a volumeVoicePercent of 80 gives 0.8.
     */
    private var mVolume = AiSound.volumeVoicePercent / 100f
    private var mReduceNoise = AiSound.reduceNoiseValue
    /**
     * When set, back press asks before leaving. Any setting change sets it, and only a successful
     * save clears it.
     */
    private var isChanged = false

    /** Plays the rendered preview. */
    private var mPlayer: MediaPlayer? = null
    /**
     * The render running now; a new render cancels it.
     */
    private var mRenderJob: Job? = null
    private var mAmbientPlayer: MediaPlayer? = null
    /**
     * An empty value means no ambient sound; save and loopAmbientSound check for that.
     */
    private var mAmbientPath = ""
    /**
     * A percent, divided by 100 for MediaPlayer and for the FFmpeg volume filter.
     */
    private var mAmbientVolume = 0
    private var dialogSaving: Dialog? = null
    /**
     * Runs the progress ticks on the main thread, since they write to views.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Indexed by the ambient tab's position, so this order must match that list. Index 0 is no
     * sound, and each other name is an mp3 in the ambient_sound cache folder.
     */
    private val mAmbientAssets = arrayOf(
        "", "sea", "heavy_rain", "strong_wind", "summer_night", "children_playing", "bar_noise",
        "fireworks", "noisy_street", "bird", "train", "alarm", "snow_mountain", "meditation",
        "night_forest", "fishing_village", "village", "meadow"
    )

    /**
     * Hooks for the audio and video screens. onCreate calls getFilePath first, then
     * onSetUIViewPager, setViewDefault and setUI, in that order.
     */
    abstract fun getFilePath(): String
    abstract fun setUI()
    abstract fun onSetUIViewPager()
    abstract fun setViewWhenPause()
    abstract fun setViewDefault()
    abstract fun startMedia()
    abstract fun idAdsNative(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_effect)
        // Runs first so mPath, and the mTypeMedia that a subclass sets here, are ready before
        // anything reads them.
        mPath = getFilePath()
        setToolbar(getString(R.string.txt_change_voice))
        Utils.loadNativeAds(
            this, findViewById<TemplateView>(R.id.myTemplate), idAdsNative(),
            AdsManager.getIsShowNativeAds()
        )
        onSetUIViewPager()
        setUpViewPager()
        setViewDefault()
        setUI()
        handleEvents()
    }

    private fun setUpViewPager() {
        val viewPager = findViewById<ViewPager2>(R.id.viewPager_voice)
        viewPager.adapter = VoiceEffectViewPager2Adapter(supportFragmentManager, lifecycle)
        // Tab 0 holds the voice effects; the other tab holds the ambient sounds.
        TabLayoutMediator(findViewById<TabLayout>(R.id.tabLayout), viewPager) { tab, position ->
            tab.text = getString(if (position == 0) R.string.txt_sound_effect else R.string.txt_ambient_sound)
        }.attach()
    }

    private fun handleEvents() {
        findViewById<View>(R.id.btnSave).setOnClickListener { showDialogExportQuality() }
        findViewById<View>(R.id.ivPlayAudio).setOnClickListener { resumeMedia() }
        findViewById<View>(R.id.ivPauseAudio).setOnClickListener { pauseMedia() }
    }

    fun gone(view: View) {
        view.visibility = View.GONE
    }

    fun visible(view: View) {
        view.visibility = View.VISIBLE
    }

    /** Loads the file (the video's soundtrack first) and plays it with the chosen effect. */
    fun initAudioFile() {
        // Cancelling drops the old render's result: withContext throws on return when its job is
        // cancelled, so a stale render never replaces a newer preview.
        mRenderJob?.cancel()
        // The settings are captured now, on the main thread, so setters called during the render
        // do not affect it.
        val filter = filter()
        val preview = File(cacheDir, "preview_${mPreviewCount++}.mp3").path
        mRenderJob = lifecycleScope.launch {
            val isReady = withContext(Dispatchers.IO) {
                // Two renders can overlap on IO threads. The lock makes sure the soundtrack is
                // extracted only once and mSoundPath is set once.
                synchronized(this@BaseVoiceEffectActivity) {
                    if (mSoundPath == "") mSoundPath = extractSound()
                }
                // An empty mSoundPath means the source is missing or extraction failed; either
                // that or a failed render shows the retry dialog.
                mSoundPath != "" &&
                        AiSound.saveSound(mSoundPath, preview, filter, false) == Config.RETURN_CODE_SUCCESS
            }
            if (isReady) {
                // The previous preview is deleted only after the new one is ready; playPreview
                // then releases the player that held it.
                if (mPreviewPath != "") File(mPreviewPath).delete()
                mPreviewPath = preview
                playPreview()
            } else showPlayFailed()
        }
    }

    /** The file itself for audio; for video its soundtrack, copied out into the cache. */
    private fun extractSound(): String {
        // Returns "" on every failure, which initAudioFile and save both treat as unplayable.
        if (!File(mPath).isFile) return ""
        if (mTypeMedia != "VIDEO") return mPath
        val sound = File(cacheDir, "video_sound.mp3").path
        // -y overwrites the last soundtrack, -vn drops the picture, and the audio is written at
        // 192k.
        val rc = FFmpeg.execute(arrayOf("-y", "-i", mPath, "-vn", "-b:a", "192k", sound))
        return if (rc == Config.RETURN_CODE_SUCCESS) sound else ""
    }

    /**
     * Packs every current setting into the one filter that AiSound applies for both preview and
     * save.
     */
    private fun filter() = AiSound.filterOf(
        mSoundEffect.name, mPitch, mBass, mEchoFeedback, mEchoDelay, mSpeed, mEqualizer, mVolume,
        mReduceNoise
    )

    private fun showPlayFailed() {
        // No dialog is shown while the activity is closing; the dialog's retry renders again.
        if (!isFinishing) dialogPlayFailed { initAudioFile() }.show()
    }

    private fun playPreview() {
        // The old player is released before the new one is built, so only one preview player is
        // ever held.
        mPlayer?.release()
        mPlayer = null
        try {
            mPlayer = MediaPlayer().apply {
                setDataSource(mPreviewPath)
                // Audio previews loop. A video's preview does not loop, because it starts and
                // stops with the picture.
                isLooping = mTypeMedia != "VIDEO"
                setOnPreparedListener { onPreviewReady() }
                setOnErrorListener { _, _, _ ->
                    showPlayFailed()
                    true
                }
                // Preparation runs in the background; onPreviewReady or the error listener is
                // called when it ends.
                prepareAsync()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showPlayFailed()
        }
    }

    private fun onPreviewReady() {
        if (mTypeMedia == "VIDEO") {
            // The soundtrack follows the picture: it plays only while the video does.
            val videoView = findViewById<UniversalVideoView>(R.id.mVideoView)
            // If the video is paused, the ready preview waits, and playVideo syncs it later.
            if (videoView.isPlaying) syncSoundToVideo(videoView)
        } else {
            mPlayer?.start()
            mAmbientPlayer?.start()
            startMedia()
        }
        updateProgress()
    }

    /** Plays the voice (and ambient sound) again from where it was paused. */
    fun resumeMedia() {
        // With no player yet, because no render has succeeded, this renders first; the preview
        // starts playing once it is ready.
        if (mPlayer == null) {
            initAudioFile()
            return
        }
        mPlayer?.start()
        mAmbientPlayer?.start()
        startMedia()
        updateProgress()
    }

    fun pauseMedia() {
        // Only players that are actually playing are paused.
        mPlayer?.let { if (it.isPlaying) it.pause() }
        mAmbientPlayer?.let { if (it.isPlaying) it.pause() }
        setViewWhenPause()
    }

    /** Whether the voice preview is playing. */
    fun isPlaying() = mPlayer?.isPlaying ?: false

    private val mProgressRunnable = Runnable { updateProgress() }

    private fun updateProgress() {
        // Any pending tick is removed first, so repeated calls never run two tick chains.
        mHandler.removeCallbacks(mProgressRunnable)
        val duration = mPlayer?.duration ?: 0
        val current = mPlayer?.currentPosition ?: 0
        findViewById<TextView>(R.id.tvTime).text = strFormatDuration(current.toLong())
        findViewById<TextView>(R.id.tvTimeTotal).text = strFormatDuration(duration.toLong())
        if (duration > 0) {
            // The wave takes a percent: 30000 ms of 120000 gives 25.
            findViewById<rm.com.audiowave.AudioWaveView>(R.id.wave).progress = current * 100f / duration
        }
        if (mTypeMedia == "VIDEO") {
            val videoView = findViewById<UniversalVideoView>(R.id.mVideoView)
            findViewById<SeekBar>(R.id.sbVideo).progress = videoView.currentPosition
        }
        // Ticks every 200 ms while the voice plays and stops once it is paused; resume and play
        // start the ticks again.
        if (isPlaying()) mHandler.postDelayed(mProgressRunnable, 200)
    }

    /** Starts the new preview at the same share of the sound as the video has played. */
    private fun syncSoundToVideo(videoView: UniversalVideoView) {
        // For example, 10000 ms into a 40000 ms video with a 60000 ms preview gives 15000 ms. Long
        // math keeps the product from overflowing Int.
        val videoDuration = videoView.duration
        val position = if (videoDuration > 0)
            (videoView.currentPosition.toLong() * (mPlayer?.duration ?: 0) / videoDuration).toInt()
        else 0
        mPlayer?.seekTo(position)
        mPlayer?.start()
        mAmbientPlayer?.start()
    }

    /** Sets up the video view: muted picture, play/pause buttons, seek bar and duration. */
    fun setVideoView() {
        val videoView = findViewById<UniversalVideoView>(R.id.mVideoView)
        videoView.setVideoPath(mPath)
        videoView.setOnPreparedListener { mp ->
            // The video's own sound is replaced by the effected soundtrack.
            mp.setVolume(0f, 0f)
            // The seek bar's max is the duration in ms, so its progress is the video position in
            // ms.
            findViewById<SeekBar>(R.id.sbVideo).max = mp.duration
            findViewById<TextView>(R.id.tvDurationVd).text = strFormatDuration(mp.duration.toLong())
        }
        // The preview does not loop for video, so the voice and ambient sound are paused along
        // with the ending video.
        videoView.setOnCompletionListener {
            mPlayer?.let { if (it.isPlaying) it.pause() }
            mAmbientPlayer?.let { if (it.isPlaying) it.pause() }
            setViewDefault()
        }
        videoView.setOnErrorListener { _, _, _ ->
            showPlayFailed()
            true
        }
        findViewById<View>(R.id.btnPlayVideo).setOnClickListener { playVideo() }
        findViewById<View>(R.id.btnPauseVideo).setOnClickListener { pauseMedia() }
        findViewById<SeekBar>(R.id.sbVideo).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            // Seeks only when the thumb is released, then moves the sound to the same point if the
            // video is playing.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (seekBar == null) return
                videoView.seekTo(seekBar.progress)
                if (videoView.isPlaying) syncSoundToVideo(videoView)
            }
        })
    }

    fun playVideo() {
        val videoView = findViewById<UniversalVideoView>(R.id.mVideoView)
        videoView.start()
        // With no preview yet, onPreviewReady syncs the sound once it is ready.
        if (mPlayer != null) syncSoundToVideo(videoView)
        startMedia()
        updateProgress()
    }

    fun setVoiceEffect(type: SoundEffect) {
        mSoundEffect = type
        // The voice's preset adjustments come with it.
        val adjustment = VoiceEffectList.mListAllVoice.filterIsInstance<Voice>()
            .firstOrNull { it.typeEffect == type }?.adjustment
        mPitch = adjustment?.pitchShifting ?: 0
        mBass = adjustment?.bass ?: 0
        mEchoFeedback = adjustment?.echoFeedback ?: 0
        mEchoDelay = adjustment?.echoDelay ?: 0
        mSpeed = adjustment?.speed ?: 0
        mVolume = AiSound.volumeVoicePercent / 100f
        mReduceNoise = AiSound.reduceNoiseValue
        onEffectChanged()
    }

    fun setVolume(volume: Float) {
        mVolume = volume
        onEffectChanged()
    }

    fun reduceNoise(value: Int) {
        mReduceNoise = value
        onEffectChanged()
    }

    fun setPitchSound(value: Int) {
        mPitch = value
        onEffectChanged()
    }

    fun setBass(value: Int) {
        mBass = value
        onEffectChanged()
    }

    fun setEchoFeedBack(value: Int) {
        mEchoFeedback = value
        onEffectChanged()
    }

    fun setEchoDelay(value: Int) {
        mEchoDelay = value
        onEffectChanged()
    }

    fun setSpeed(value: Int) {
        mSpeed = value
        onEffectChanged()
    }

    fun setEqualizer(type: Int) {
        mEqualizer = type
        onEffectChanged()
    }

    /**
     * Every change re-renders the whole preview from the source sound.
     */
    private fun onEffectChanged() {
        isChanged = true
        initAudioFile()
    }

    /** Position 0 is no ambient sound; any other plays in a loop beside the voice. */
    fun setAmbientSound(position: Int, volume: Int) {
        // Any earlier ambient player is always dropped first. A position outside 1 up to the asset
        // count then leaves no ambient sound.
        mAmbientPlayer?.release()
        mAmbientPlayer = null
        mAmbientVolume = volume
        mAmbientPath = ""
        isChanged = true
        if (position <= 0 || position >= mAmbientAssets.size) return
        try {
            mAmbientPath = Utils.getCacheFile(this, "ambient_sound/${mAmbientAssets[position]}.mp3").path
            mAmbientPlayer = MediaPlayer().apply {
                setDataSource(mAmbientPath)
                isLooping = true
                setVolume(volume / 100f, volume / 100f)
                // Starts only if the voice is playing, so the ambient sound never plays on its
                // own.
                setOnPreparedListener { if (isPlaying()) it.start() }
                prepareAsync()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setVolumeAmbientSound(volume: Int) {
        mAmbientVolume = volume
        isChanged = true
        // Takes effect at once; save reads mAmbientVolume when it mixes.
        mAmbientPlayer?.setVolume(volume / 100f, volume / 100f)
    }

    private fun showDialogExportQuality() {
        val dialog = Utils.onCreateDialog(this, R.layout.layout_dialog_export_quality)
        dialog.findViewById<View>(R.id.layoutStandard).setOnClickListener {
            dialog.dismiss()
            save(false)
        }
        dialog.findViewById<View>(R.id.layoutHighQuality).setOnClickListener {
            dialog.dismiss()
            save(true)
        }
        dialog.findViewById<View>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /** Renders the effect (mixed with the ambient sound when one is chosen) into the studio. */
    fun save(isHighQuality: Boolean) {
        this.isHighQuality = isHighQuality
        // An empty mSoundPath means no render has worked yet, so there is nothing to save.
        if (mSoundPath == "") {
            showPlayFailed()
            return
        }
        pauseMedia()
        dialogSaving = Utils.onCreateDialog(this, R.layout.dialog_saving, false)
        dialogSaving!!.show()
        val filter = filter()
        // Results arrive on background threads and are moved to the UI thread.
        val listener = object : OnCombineListener {
            override fun onCombineSuccess(outputPath: String, audioPath: String) {
                runOnUiThread { onSaved(outputPath) }
            }

            override fun onCombineFailed(inputAudio: String) {
                runOnUiThread { onSaveFailed() }
            }
        }
        lifecycleScope.launch(Dispatchers.IO) {
            // The intermediate voice render, used whenever a merge follows.
            val voice = File(cacheDir, "voice_effect.mp3").path
            if (mTypeMedia == "VIDEO") {
                // Named by the current time in seconds.
                val output = File(
                    FileDirectory.folderVideoConvert,
                    "VoiceChanger_" + System.currentTimeMillis() / 1000 + ".mp4"
                ).path
                // Video always renders the voice and then merges it with the picture. The ambient
                // argument is "" when no ambient sound is chosen or its loop fails.
                if (AiSound.saveSound(mSoundPath, voice, filter, isHighQuality) != Config.RETURN_CODE_SUCCESS) {
                    listener.onCombineFailed(voice)
                    return@launch
                }
                MediaExtractor().mergeVideoAndAudioData(
                    output, mPath, voice, loopAmbientSound(voice), isHighQuality, listener
                )
            } else {
                SettingFile.getOutputFile(0)
                val output = File(FileDirectory.folderStudio, PathPreferences.fileName + ".mp3").path
                // With no ambient sound, the effect is rendered straight into the studio file.
                if (mAmbientPath == "") {
                    if (AiSound.saveSound(mSoundPath, output, filter, isHighQuality) == Config.RETURN_CODE_SUCCESS)
                        listener.onCombineSuccess(output, mSoundPath)
                    else listener.onCombineFailed(mSoundPath)
                    return@launch
                }
                // With an ambient sound, the voice is rendered to the cache first and then mixed.
                if (AiSound.saveSound(mSoundPath, voice, filter, isHighQuality) != Config.RETURN_CODE_SUCCESS) {
                    listener.onCombineFailed(voice)
                    return@launch
                }
                MediaExtractor().mergeAudio(
                    this@BaseVoiceEffectActivity, output, voice, loopAmbientSound(voice),
                    isHighQuality, listener
                )
            }
        }
    }

    /** The ambient sound at its volume, looped to the voice's length; "" when none is chosen. */
    private fun loopAmbientSound(voicePath: String): String {
        if (mAmbientPath == "") return ""
        // For example, a 30 s voice at ambient volume 80 gives 30 s of endlessly looped ambient
        // sound at 0.8. duration=first cuts the mix to the voice's length, and normalize=0 keeps
        // the level unscaled.
        val ambient = File(cacheDir, "ambient_loop.mp3").path
        // The silenced voice sets the length the endless ambient loop is cut to.
        val rc = FFmpeg.execute(
            arrayOf(
                "-y", "-i", voicePath, "-stream_loop", "-1", "-i", mAmbientPath, "-filter_complex",
                "[0:a]volume=0[v];[1:a]volume=${mAmbientVolume / 100f}[a];" +
                        "[v][a]amix=inputs=2:duration=first:normalize=0", ambient
            )
        )
        // "" on failure, the same value as no ambient sound.
        return if (rc == Config.RETURN_CODE_SUCCESS) ambient else ""
    }

    private fun onSaved(outputPath: String) {
        dialogSaving?.dismiss()
        isChanged = false
        // Scanning makes the new file visible to other apps through the media store.
        SettingFile.scanFile(this, File(outputPath))
        // The saved screen's intent is stored in mIntent before showAds is called.
        mIntent = Intent(this, SavedFileActivity::class.java).apply {
            putExtra("FILE_PATH", outputPath)
            putExtra("TYPE", mTypeMedia)
            putExtra("ORIGINAL_PATH", mPath)
        }
        showAds()
    }

    private fun onSaveFailed() {
        dialogSaving?.dismiss()
        // Temp files are cleared only for audio.
        if (mTypeMedia != "VIDEO") SettingFile.deleteTempFile(this)
        Toast.makeText(this, R.string.txt_error, Toast.LENGTH_SHORT).show()
    }

    override fun onBackPressed() {
        // Unsaved changes prompt a dialog instead of leaving.
        if (isChanged) dialogAskWhenNotSave().show()
        else super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Playback stops when the screen leaves the foreground.
        if (isPlaying()) pauseMedia()
    }

    override fun onDestroy() {
        // Pending ticks are removed so none touches views after destroy; then both players are
        // released.
        mHandler.removeCallbacks(mProgressRunnable)
        mPlayer?.release()
        mPlayer = null
        mAmbientPlayer?.release()
        mAmbientPlayer = null
        super.onDestroy()
    }
}
