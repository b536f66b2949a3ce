package com.example.voicechanger.screen.recording

import android.content.Context
import android.content.Intent
import android.hardware.Camera
import android.media.MediaRecorder
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.example.voicechanger.R
import com.example.voicechanger.ads.Utils
import com.example.voicechanger.call_back.VideoRecorderEvent
import com.example.voicechanger.screen.open_audio.VideoVoiceEffectActivity
import com.example.voicechanger.util.PathPreferences
import com.example.voicechanger.util.SettingFile
import java.io.File

/**
 * Video recording screen that RecorderActivity drives through VideoRecorderEvent; it shows the
 * platform camera's preview in cameraView and owns the camera and the MediaRecorder between a
 * start and a stop.
 */
@Suppress("DEPRECATION")
class RecordVideoFragment : Fragment(), VideoRecorderEvent, SurfaceHolder.Callback {
    private var mContext: Context? = null
    private var camera: Camera? = null
    private var mediaRecorder: MediaRecorder? = null
    /**
     * Index into Camera.getNumberOfCameras(); it is kept across onStop and onStart, so the
     * fragment reopens the last camera chosen.
     */
    private var cameraId = 0
    /**
     * The camera can open before the surface exists; when it does, surfaceCreated starts the
     * preview instead of openCamera.
     */
    private var isSurfaceReady = false
    private lateinit var cameraView: SurfaceView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_record_video, container, false)
        // Like RecordingFragment, this fragment only works inside RecorderActivity.
        mContext = requireActivity()
        (mContext as RecorderActivity).videoRecorderListener(this)
        cameraView = view.findViewById(R.id.cameraView)
        cameraView.holder.addCallback(this)
        view.findViewById<ImageView>(R.id.ivCameraSwitch).setOnClickListener {
            switchCamera()
        }
        return view
    }

    // The camera is held from onStart to onStop, so the activity's onPause can still stop a
    // running recording before the camera goes.
    override fun onStart() {
        super.onStart()
        openCamera()
    }

    override fun onStop() {
        releaseRecorder()
        releaseCamera()
        super.onStop()
    }

    private fun openCamera() {
        // onStartRecording calls this again, and returning here keeps the camera that is already
        // previewing.
        if (camera != null) return
        try {
            camera = Camera.open(cameraId)
            camera?.setDisplayOrientation(displayOrientation())
            if (isSurfaceReady) startPreview()
        } catch (e: RuntimeException) {
            // On failure the camera stays null, so every camera?. call is skipped and the next
            // onStart tries again.
            camera = null
            Toast.makeText(mContext, R.string.txt_error, Toast.LENGTH_SHORT).show()
        }
    }

    private fun startPreview() {
        try {
            camera?.setPreviewDisplay(cameraView.holder)
            camera?.startPreview()
        } catch (e: Exception) {
            Toast.makeText(mContext, R.string.txt_error, Toast.LENGTH_SHORT).show()
        }
    }

    private fun releaseCamera() {
        camera?.stopPreview()
        camera?.release()
        camera = null
    }

    /** Moves to the next camera (back / front); ignored while recording. */
    private fun switchCamera() {
        // While recording, the recorder holds the unlocked camera, so it cannot be released here.
        if (mediaRecorder != null) return
        val count = Camera.getNumberOfCameras()
        // With one camera there is nothing to switch to.
        if (count < 2) return
        releaseCamera()
        // With two cameras the id goes 0, 1, 0 and so on.
        cameraId = (cameraId + 1) % count
        openCamera()
    }

    /** The preview's turn for a portrait screen; the front camera's preview is mirrored. */
    private fun displayOrientation(): Int {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (360 - info.orientation) % 360
        } else {
            info.orientation
        }
    }

    /** How far the camera's sensor is turned from the screen's natural (portrait) way up. */
    private fun cameraOrientation(): Int {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        return info.orientation
    }

    override fun onStartRecording() {
        openCamera()
        // Whole seconds since the epoch, so the name changes at most once a second.
        val fileName = "VIDEO_" + System.currentTimeMillis() / 1000
        val file = SettingFile.createRecordVideoFile(fileName)
        // The name pre-fills the save dialog; the path is what Delete removes.
        PathPreferences.fileName = fileName
        PathPreferences.pathVideo = file.path
        // The Context constructor exists from API 31; older versions only have the no-argument
        // one.
        mediaRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            MediaRecorder(mContext!!)
        } else {
            MediaRecorder()
        }
        try {
            // The camera is handed to the recorder unlocked, in the order MediaRecorder requires:
            // sources, format, encoders and sizes, output, then prepare and start.
            // The recording takes the preview's size, read while the camera is still locked.
            val size = camera?.parameters?.previewSize
            camera?.let {
                // Unlocking lets the recorder use the camera; releaseRecorder locks it again for
                // the preview.
                it.unlock()
                mediaRecorder?.setCamera(it)
            }
            mediaRecorder?.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            mediaRecorder?.setVideoSource(MediaRecorder.VideoSource.CAMERA)
            mediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder?.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            // 5,000,000 bits per second, which is 5 Mbit/s.
            mediaRecorder?.setVideoEncodingBitRate(5000000)
            mediaRecorder?.setVideoFrameRate(30)
            // With no camera there is no preview size, and the recorder keeps its default size.
            size?.let { mediaRecorder?.setVideoSize(it.width, it.height) }
            // Players turn the video by this many degrees; unlike displayOrientation, the front
            // camera's value is not mirrored.
            mediaRecorder?.setOrientationHint(cameraOrientation())
            mediaRecorder?.setOutputFile(file.path)
            mediaRecorder?.setPreviewDisplay(cameraView.holder.surface)
            mediaRecorder?.prepare()
            mediaRecorder?.start()
        } catch (e: Exception) {
            // RecorderActivity shows the error and leaves recording mode.
            releaseRecorder()
            // The recorder is already released and null, so switchCamera works again after the
            // caller handles the error.
            throw e
        }
    }

    override fun onStopRecording() {
        releaseRecorder()
        // The recorder is stopped and released first, so the file is complete before the save
        // dialog offers it.
        openDialogSaveVideo()
    }

    /** Stop can throw when nothing usable was recorded; the recorder is released either way. */
    private fun releaseRecorder() {
        val recorder = mediaRecorder ?: return
        try {
            // stop throws a RuntimeException when no data was recorded; it is ignored so that
            // reset and release still run.
            recorder.stop()
        } catch (e: RuntimeException) {
        }
        recorder.reset()
        recorder.release()
        mediaRecorder = null
        try {
            // lock can throw; it is ignored so the release still finishes.
            camera?.lock()
        } catch (e: RuntimeException) {
        }
    }

    private fun openDialogSaveVideo() {
        (mContext as? RecorderActivity)?.let { mContext ->
            mContext.showDialogSave("VIDEO",
                {
                    Utils.deleteFileVideo(mContext)
                },
                { _, txtCustomNameFile ->
                    // The recording is moved to the chosen name; a taken name gets a suffix.
                    val file = File(PathPreferences.pathVideo)
                    val dest = SettingFile.createRecordVideoFile(txtCustomNameFile, true)
                    file.renameTo(dest)
                    PathPreferences.pathVideo = dest.path
                    // The media scan makes the renamed file visible to other apps.
                    SettingFile.scanFile(mContext, dest)
                    val intent = Intent(mContext, VideoVoiceEffectActivity::class.java)
                    intent.putExtra("PATH_VIDEO", dest.path)
                    // The intent is the lambda's result and is returned to showDialogSave.
                    intent
                })
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        isSurfaceReady = true
        startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Only the preview stops and the camera stays open; surfaceCreated restarts the preview on
        // the new surface.
        isSurfaceReady = false
        camera?.stopPreview()
    }
}
