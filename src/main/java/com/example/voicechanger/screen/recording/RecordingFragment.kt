/*
 * Records microphone audio for the hosting RecorderActivity, which calls back into this fragment
 * through OnRecorderClickListener to start and finish a take. The sample rate, bitrate and channel
 * count are copied from Settings when the view is created, and onStartRecord hands them to a fresh
 * MediaRecorder that writes to a file descriptor. onFinishRecord stops that recorder. After a
 * clean stop it opens the activity's save dialog, which renames the file and builds the intent for
 * AudioVoiceEffectActivity. After a failed stop it deletes the file instead.
 */
package com.example.voicechanger.screen.recording

import android.content.Context
import android.content.Intent
import android.media.MediaRecorder
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.example.voicechanger.R
import com.example.voicechanger.ads.Constants
import com.example.voicechanger.ads.Utils
import com.example.voicechanger.call_back.OnRecorderClickListener
import com.example.voicechanger.screen.open_audio.AudioVoiceEffectActivity
import com.example.voicechanger.util.SettingFile
import com.example.voicechanger.util.Settings
import java.io.FileDescriptor
import java.util.concurrent.Executors

class RecordingFragment : Fragment(), OnRecorderClickListener {
    private var mContext: Context? = null
    private var mediaRecorder: MediaRecorder? = null
    private var executorService = Executors.newSingleThreadExecutor()
    private var sampleRate = 0
    private var bitrate = 0
    private var channelCount = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.record_audio_fragment, container, false)
        // The host must be a RecorderActivity, because the cast on the next line throws for any
        // other activity; registering here lets the activity forward its start and finish taps to
        // this fragment.
        mContext = requireActivity()
        (mContext as RecorderActivity).recorderClickListener(this)
        initData()
        handleEvent(view)
        return view
    }

    private fun handleEvent(v: View) {
        v.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            (mContext as RecorderActivity).onBack()
        }
    }

    /**
     * The values are read once per view creation, so a change made in Settings while this view
     * exists only takes effect the next time the view is created.
     */
    private fun initData() {
        sampleRate = Settings.sampleRate
        bitrate = Settings.bitRate
        channelCount = Settings.channelCount
    }

    /**
     * With the safe cast, nothing is shown if the host is not a RecorderActivity. The first
     * callback deletes the recorded file. The second receives the prefix name and the typed name,
     * and its last expression, the intent, is its result.
     */
    private fun openDialogSaveRecord() {
        (mContext as? RecorderActivity)?.let { mContext ->
            mContext.showDialogSave("AUDIO",
                {
                    Utils.deleteFileRecord(mContext)
                },
                { fileNamePre, txtCustomNameFile ->
                    val file = SettingFile.createRecordAudioFile(fileNamePre)
                    // The recorded file is moved to the user's chosen name and then scanned, so
                    // the intent carries the path of the renamed file.
                    val dest = SettingFile.createRecordAudioFile(txtCustomNameFile, true)
                    file.renameTo(dest)
                    SettingFile.scanFile(mContext, dest)
                    requireView().findViewById<LottieAnimationView>(R.id.lt_wave).visibility =
                        View.GONE
                    requireView().findViewById<LottieAnimationView>(R.id.lt_wave).cancelAnimation()
                    val intent = Intent(
                        mContext, AudioVoiceEffectActivity::class.java
                    )
                    Constants.mListAllAudio.clear()
                    intent.putExtra("PATH_AUDIO", dest.path)
                    intent
                })
        }
    }

    /**
     * Stop can throw when nothing usable was recorded; the recorder is then released all the same
     * and false is returned, as it is when no recorder was started.
     */
    private fun stopRecording(): Boolean {
        // The wave animation is hidden before stopping, whatever the outcome.
        requireView().findViewById<LottieAnimationView>(R.id.lt_wave).visibility = View.GONE
        // This starts true only when a recorder exists, so finishing without a started recorder
        // reports false.
        var isStopped = mediaRecorder != null
        try {
            mediaRecorder?.stop()
            // The recorder is reset before release on the normal path; the catch path releases
            // directly, because stop has already failed.
            mediaRecorder?.reset()
            mediaRecorder?.release()
            mediaRecorder = null
        } catch (e: RuntimeException) {
            isStopped = false
            mediaRecorder?.release()
            mediaRecorder = null
        }
        executorService.shutdownNow()
        return isStopped
    }

    private var fileDes: FileDescriptor? = null

    override fun onStartRecord() {
        // On API 31 (S) and above the constructor takes a context; mContext is non-null here
        // because onCreateView has already set it.
        mediaRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            MediaRecorder(mContext!!)
        } else {
            MediaRecorder()
        }
        try {
            // Clearing first keeps an earlier descriptor from being reused if getOutputFile
            // throws.
            fileDes = null
            fileDes = SettingFile.getOutputFile(1)
            // MediaRecorder needs this order: source, then format, then encoder and output, then
            // prepare, then start. Calling out of order throws IllegalStateException, which the
            // catch below handles.
            mediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            mediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder?.setOutputFile(fileDes)
            // These come from Settings, for example 1 channel, 44100 Hz and 96000 bps.
            mediaRecorder?.setAudioChannels(channelCount)
            mediaRecorder?.setAudioSamplingRate(sampleRate)
            mediaRecorder?.setAudioEncodingBitRate(bitrate)
            mediaRecorder?.prepare()
            mediaRecorder?.start()
            requireView().findViewById<LottieAnimationView>(R.id.lt_wave).visibility = View.VISIBLE
            requireView().findViewById<LottieAnimationView>(R.id.lt_wave).playAnimation()
        } catch (e: Exception) {
            // Any failure during setup or start shows a toast and releases the recorder, so a
            // later finish finds nothing recorded.
            mediaRecorder?.release()
            mediaRecorder = null
            Toast.makeText(mContext, R.string.txt_error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onPauseRecord() {

    }

    override fun onFinishRecord() {
        // A save is offered only when stop succeeded on an existing recorder.
        if (stopRecording()) {
            openDialogSaveRecord()
        } else {
            // Nothing usable was recorded: the file is removed and no save is offered.
            Utils.deleteFileRecord(mContext!!)
            Toast.makeText(mContext, R.string.txt_error, Toast.LENGTH_SHORT).show()
        }
    }
}
