/*
 * Runs the recording screen. It swaps an audio or a video fragment into fragment_container, checks
 * the microphone and permissions before starting, and drives one shared chronometer plus the start
 * and stop layouts. Recording state lives in isRecording and isRecordingVideo. Callers set a flag
 * first, then call recorderEvent or recordVideoEvent, which read that flag to choose between start
 * and stop and to notify the registered listener. The stop button, both back paths and onPause all
 * clear the flag, the chronometer and the layouts. Each trip to another screen stores an intent in
 * mIntent before calling showAds.
 */
package com.example.voicechanger.screen.recording

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Chronometer
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.example.voicechanger.R
import com.example.voicechanger.ads.AdsManager
import com.example.voicechanger.ads.Utils
import com.example.voicechanger.call_back.OnRecorderClickListener
import com.example.voicechanger.call_back.VideoRecorderEvent
import com.example.voicechanger.extensions.getPermissionManagerInstance
import com.example.voicechanger.permission.PermissionManager
import com.example.voicechanger.screen.main.BaseActivity
import com.example.voicechanger.screen.open_audio.OpenAudioActivity
import com.example.voicechanger.screen.permission.PermissionActivity
import com.example.voicechanger.util.PathPreferences
import com.example.voicechanger.util.Settings
import kotlinx.android.synthetic.main.activity_recording.*

class RecorderActivity : BaseActivity() {

    private lateinit var mPermissionManager: PermissionManager

    // True only between an audio start and its stop. recorderEvent reads it to choose whether to
    // start or finish, so it must be set before that call.
    private var isRecording = false
    // Same role as isRecording, but for video and recordVideoEvent.
    private var isRecordingVideo = false
    private var animation: Animation? = null
    private var onRecorderClickListener: OnRecorderClickListener? = null
    private var videoRecorderEvent: VideoRecorderEvent? = null
    // Starts as the audio fragment, which initView shows on first layout.
    var fragment: Fragment? = RecordingFragment()
    // Tab marker: 0 while the audio fragment and lnFeatures are showing, 1 after goToRecordVideo.
    private var currentPos: Int = 0

    // Remembers which permission request was last launched, so onHasResultOkCallBack knows which
    // recording to resume.
    private var mCurrentPermissionCheck: String = ""

    override fun onHasResultOkCallBack() {
        super.onHasResultOkCallBack()
        // Any value other than "PERMISSION_RECORD" falls through to video.
        if (mCurrentPermissionCheck == "PERMISSION_RECORD") {
            gotoRecordAudio()
        } else {
            goToRecordVideo()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPermissionManager = getPermissionManagerInstance()
        setContentView(R.layout.activity_recording)
        initView()
        handleEvent()
        // Content view and listeners are set up before the ad load, so the recording controls
        // exist even if the ad never arrives.
        loadAds()

    }

    private fun loadAds() {
        Utils.loadNativeAds(this,findViewById(R.id.myTemplate),R.string.voice_native_record_id,AdsManager.isShowRecordNative)
    }

    private fun initView() {
        if (Settings.keepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // fragment is non-null at this point because the field is initialised with
        // RecordingFragment.
        fragment?.let { replaceFragment(it) }
        animation =
            AnimationUtils.loadAnimation(this@RecorderActivity, R.anim.slideup_animation)
        // Repeats without end, so the animation on fr_des keeps running until a recording path
        // calls clearAnimation.
        animation!!.repeatCount = Animation.INFINITE
        fr_des.startAnimation(animation)
    }


    private fun handleEvent() {
        ivRecordAudio.setOnClickListener {
            // A missing microphone returns early, so no permission screen is shown for a feature
            // the device cannot run.
            if (!Utils.hasMicrophone(this@RecorderActivity)) {
                Toast.makeText(
                    this@RecorderActivity,
                    R.string.txt_your_device_does_not_support_this_feature,
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            // Both the audio and the external-storage permission are required; if either is
            // missing, the flow goes through PermissionActivity and resumes in
            // onHasResultOkCallBack.
            if (!mPermissionManager.isRecordAudioGranted() || !mPermissionManager.isExternalGranted()) {
                goToRequestPermission("PERMISSION_RECORD")
            } else {
                gotoRecordAudio()
            }
        }

        ivRecordsAudio2.setOnClickListener {
            // Ignored while video is recording, so the tab cannot change under an active video
            // capture.
            if (isRecordingVideo) return@setOnClickListener
            lnFeatures.visibility = View.VISIBLE
            lnFeatures2.visibility = View.GONE
            currentPos = 0
            fragment = RecordingFragment()
            replaceFragment(fragment!!)
        }

        ivRecords_video.setOnClickListener {
            // An audio recording blocks this button only while the audio tab is current.
            if (currentPos == 0) {
                if (isRecording) return@setOnClickListener
            }
            if (!mPermissionManager.isCameraPermissionGranted()) {
                goToRequestPermission("PERMISSION_CAMERA")
            } else {
                goToRecordVideo()
            }

        }
        ivRecords_video2.setOnClickListener {
            // The flag is set before the call because recordVideoEvent starts only when it reads
            // true.
            isRecordingVideo = true
            recordVideoEvent()
        }

        stopRecord.setOnClickListener {
            // Stops shorter than 4000 ms are rejected and recording continues. For example, base
            // 10,000 and now 12,500 gives 2,500, which is under 4,000, so only the toast shows.
            if (SystemClock.elapsedRealtime() - chronometer.base < 4000) {
                Toast.makeText(this, R.string.txt_recording_is_too_short, Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }
            // Each flag is cleared before its event method runs, which makes that method take its
            // stop branch.
            if (isRecording) {
                isRecording = false
                recorderEvent()
            }
            if (isRecordingVideo) {
                isRecordingVideo = false
                recordVideoEvent()
            }
        }
        lnSelectFile.setOnClickListener {
            startToSelectFile()
        }
        lnSelectFile2.setOnClickListener {
            startToSelectFile()
        }
    }

    private fun gotoRecordAudio() {
        fr_des.clearAnimation()
        fr_des.visibility = View.GONE
        // Setting the flag before recorderEvent makes it take the start branch.
        isRecording = true
        recorderEvent()
    }

    private fun goToRecordVideo() {
        lnFeatures2.visibility = View.VISIBLE
        lnFeatures.visibility = View.GONE
        currentPos = 1
        // A new fragment instance is created on every switch to video.
        fragment = RecordVideoFragment()
        fr_des.clearAnimation()
        fr_des.visibility = View.GONE
        fragment?.let { replaceFragment(it) }
    }

    private fun goToRequestPermission(permissionName: String) {
        // The intent is built and stored before showAds and before mCurrentPermissionCheck is
        // recorded. The permission name goes in as a boolean extra key.
        mIntent = null
        mIntent = Intent(this, PermissionActivity::class.java)
        mIntent?.putExtra(permissionName, true)
        showAds()
        mCurrentPermissionCheck = permissionName
    }

    private fun startToSelectFile() {
        mIntent = null
        mIntent = Intent(this, OpenAudioActivity::class.java)
        showAds()
    }

    private fun recordVideoEvent() {
        try {
            // Start and stop are chosen only by isRecordingVideo, which the caller has already
            // set.
            if (isRecordingVideo) {
                videoRecorderEvent?.onStartRecording()

                lnRecords_stop.visibility = View.VISIBLE
                lnFeatures2.visibility = View.GONE
                chronometer.format = "%s"
                chronometer.start()
                // base is reset just after start, so elapsed time counts from this moment. The
                // stop button's 4000 ms check measures from this reset.
                chronometer.base = SystemClock.elapsedRealtime()
                chronometer.onChronometerTickListener =
                    Chronometer.OnChronometerTickListener { chronometer ->
                        val time = SystemClock.elapsedRealtime() - chronometer.base
                        // 1,000,000 ms is 1000 seconds, about 16 min 40 s. Reaching it restarts
                        // the displayed time from zero instead of letting it grow further.
                        if (time >= 1000000) {
                            chronometer.base = SystemClock.elapsedRealtime()
                        }
                    }
            } else {
                videoRecorderEvent?.onStopRecording()

                lnRecords_stop.visibility = View.GONE
                lnFeatures2.visibility = View.VISIBLE
                stopChronometer()
            }
        } catch (ex: Exception) {
            isRecordingVideo = false
            Toast.makeText(this, "error", Toast.LENGTH_SHORT).show()
        }

    }

    private fun recorderEvent() {
        try {
            // Mirrors recordVideoEvent, with onRecorderClickListener and lnFeatures in place of
            // the video listener and lnFeatures2.
            if (isRecording) {
                onRecorderClickListener?.onStartRecord()

                lnRecords_stop.visibility = View.VISIBLE
                lnFeatures.visibility = View.GONE
                chronometer.format = "%s"
                chronometer.start()
                chronometer.base = SystemClock.elapsedRealtime()
                chronometer.onChronometerTickListener =
                    Chronometer.OnChronometerTickListener { chronometer ->
                        val time = SystemClock.elapsedRealtime() - chronometer.base
                        if (time >= 1000000) {
                            chronometer.base = SystemClock.elapsedRealtime()

                        }
                    }
            } else {
                // If no listener is registered, the null-safe call skips notification and only the
                // layout and chronometer change.
                onRecorderClickListener?.onFinishRecord()

                lnRecords_stop.visibility = View.GONE
                lnFeatures.visibility = View.VISIBLE
                stopChronometer()
            }
        } catch (ex: Exception) {
            isRecording = false
            Toast.makeText(this, "error", Toast.LENGTH_SHORT).show()
        }

    }

    private fun stopChronometer() {
        // base is reset before stop, so the next start or short-stop check does not carry over old
        // elapsed time.
        chronometer.base = SystemClock.elapsedRealtime()
        chronometer.stop()
    }

    private fun replaceFragment(fragment: Fragment) {
        // Replaces whatever fragment is in fragment_container; the transaction is committed with
        // commit(), not committed immediately.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment).commit()
    }


    // Holds a single audio callback; a later call replaces the earlier one.
    fun recorderClickListener(onRecorderClickListener: OnRecorderClickListener) {
        this.onRecorderClickListener = onRecorderClickListener
    }

    fun videoRecorderListener(videoRecorderEvent: VideoRecorderEvent) {
        this.videoRecorderEvent = videoRecorderEvent
    }

    // Stops an active recording the same way onBackPressed does. When idle, it clears mIntent and
    // calls showAds instead of calling super.onBackPressed.
    fun onBack() {
        if (isRecording) {
            onRecorderClickListener?.onFinishRecord()
            stopChronometer()
            lnRecords_stop.visibility = View.GONE
            lnFeatures.visibility = View.VISIBLE
            isRecording = false
        } else if (isRecordingVideo) {
            videoRecorderEvent?.onStopRecording()
            stopChronometer()
            lnRecords_stop.visibility = View.GONE
            lnFeatures2.visibility = View.VISIBLE
            isRecordingVideo = false
        } else {
            mIntent = null
            showAds()
        }
    }

    @SuppressLint("SetTextI18n")
    fun showDialogSave(
        type: String = "AUDIO",
        onDelete: () -> Unit,
        onSave: (oldName:String, newName:String) -> Intent?
    ) {
        val dialog = Utils.onCreateDialog(this, R.layout.dialog_save_record)
        // Not cancelable, so the dialog closes only through delete or save.
        dialog.setCancelable(false)

        // The preference name is read once when the dialog opens and is passed to onSave as
        // oldName, even if the user edits the field.
        val fileName = PathPreferences.fileName
        dialog.findViewById<EditText>(R.id.edFileName).filters = arrayOf(Utils.filter)
        dialog.findViewById<EditText>(R.id.edFileName).setText(fileName)
        if (type != "AUDIO") {
            dialog.findViewById<TextView>(R.id.tvStoragePlace)?.text = "/Movie/VoiceChanger/"
        }

        dialog.findViewById<TextView>(R.id.tvDeleteRecord)?.setOnClickListener {
            onDelete()
            dialog.dismiss()
        }

        dialog.findViewById<TextView>(R.id.tvSaveRecord)?.setOnClickListener {
            val newFileName = dialog.findViewById<EditText>(R.id.edFileName).text.toString()
            // The trim drops every character at or below a space. A name of only spaces or control
            // characters counts as empty and is rejected.
            if (newFileName.trim { it <= ' ' }.isEmpty()) {
                Toast.makeText(this,R.string.txt_file_name_not_empty, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The intent returned by onSave, possibly null, becomes mIntent before showAds runs.
            mIntent = onSave(fileName,newFileName)

            showAds()
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun onBackPressed() {
        // Back first ends an active recording and keeps the user on this screen; only an idle
        // screen finishes normally.
        if (isRecording) {
            onRecorderClickListener?.onFinishRecord()
            stopChronometer()
            lnRecords_stop.visibility = View.GONE
            lnFeatures.visibility = View.VISIBLE
            isRecording = false
        } else if (isRecordingVideo) {
            videoRecorderEvent?.onStopRecording()
            stopChronometer()
            lnRecords_stop.visibility = View.GONE
            lnFeatures2.visibility = View.VISIBLE
            isRecordingVideo = false
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the foreground ends any active recording. The listener is told to finish, and
        // the screen returns to the idle layout.
        if (isRecording) {
            onRecorderClickListener?.onFinishRecord()
            stopChronometer()
            lnRecords_stop.visibility = View.GONE
            lnFeatures.visibility = View.VISIBLE
            isRecording = false
        } else if (isRecordingVideo) {
            videoRecorderEvent?.onStopRecording()
            stopChronometer()
            lnRecords_stop.visibility = View.GONE
            lnFeatures2.visibility = View.VISIBLE
            isRecordingVideo = false
        }
    }

    override fun onDestroy() {
        // If audio is still flagged as recording at destruction, Utils.deleteFileRecord is called
        // before the flag is cleared.
        if (isRecording) {
            Utils.deleteFileRecord(this)
            isRecording = false
        }
        if (isRecordingVideo) {
            isRecordingVideo = false
        }
        super.onDestroy()
    }
}
