/*
 * Drives the recording screen under Robolectric through its real views and checks what each action
 * leaves behind. Each test clicks record, stop, close or select, advances the main looper's clock,
 * then checks the files in the records or video folder, the save dialog, toasts and the next
 * started activity. The tests share state with the app's singletons FileDirectory, PathPreferences
 * and Settings, so a test reads the recorded file's generated name from PathPreferences.fileName
 * after stopping. Two MediaRecorder shadows make start or stop throw, and recorderOf reads the
 * fragment's mediaRecorder field to see whether a recorder was released and dropped. Permissions
 * and device features must be set before open().
 */
package com.example.voicechanger.screen.recording

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.hardware.Camera
import android.media.MediaRecorder
import android.os.Environment
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.example.voicechanger.R
import com.example.voicechanger.screen.open_audio.AudioVoiceEffectActivity
import com.example.voicechanger.screen.open_audio.OpenAudioActivity
import com.example.voicechanger.screen.open_audio.VideoVoiceEffectActivity
import com.example.voicechanger.screen.permission.PermissionActivity
import com.example.voicechanger.screen.setting.RecordingSettingsActivity
import com.example.voicechanger.util.FileDirectory
import com.example.voicechanger.util.PathPreferences
import com.example.voicechanger.util.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RecorderTest {
    /**
     * Application under test: permissions are granted on its shadow, and its package manager
     * carries the microphone feature flag.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun device() {
        // The device's shared folders and microphone.
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC).mkdirs()
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES).mkdirs()
        // Every test starts with a microphone present; the too-short test turns it off later to
        // reach the refusal path.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true)
    }

    /**
     * Grants on the shadow application, so the activity's permission checks see them; call before
     * open() or before delivering a permission result.
     */
    private fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

    /**
     * The audio tests need this set. thePermissionRoundTripResumesRecording grants it only after
     * the permission screen was requested, to show that recording starts on the returned result.
     */
    private fun grantAudio() = grant(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_MEDIA_AUDIO,
        Manifest.permission.READ_MEDIA_VIDEO
    )

    /**
     * setup() runs create, start, post-create, resume and visible, so the first fragment is
     * attached and its views can be clicked at once.
     */
    private fun open(): RecorderActivity =
        Robolectric.buildActivity(RecorderActivity::class.java).setup().get()

    /**
     * Returns null when the fragment's mediaRecorder field holds null, which the failure tests
     * treat as proof the recorder was dropped. getDeclaredField does not search superclasses, so
     * every fragment type passed here must declare the field itself.
     */
    private fun recorderOf(fragment: Fragment): ShadowMediaRecorder? {
        val field = fragment.javaClass.getDeclaredField("mediaRecorder").apply { isAccessible = true }
        return (field.get(fragment) as MediaRecorder?)?.let { shadowOf(it) }
    }

    /**
     * The fragment now in fragment_container; the !! fails the test if none is attached.
     */
    private fun RecorderActivity.shownFragment() =
        supportFragmentManager.findFragmentById(R.id.fragment_container)!!

    private fun RecorderActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        // Runs the tasks the click posted to the main looper, such as dialogs and fragment
        // changes, without moving the clock forward.
        ShadowLooper.idleMainLooper()
    }

    /** Records for five seconds and stops; the save dialog is then showing. */
    private fun RecorderActivity.recordAndStop(start: Int = R.id.ivRecordAudio) {
        click(start)
        // Five seconds of looper time clears the minimum length that the stop checks; two seconds
        // is refused in aStopUnderFourSecondsAndADeviceWithoutMicrophoneAreRefused.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        click(R.id.stopRecord)
    }

    /**
     * Works on the latest dialog, so it must follow a stop that showed the save dialog; the final
     * idle lets the save start the next activity.
     */
    private fun saveAs(name: String) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edFileName).setText(name)
        dialog.findViewById<View>(R.id.tvSaveRecord).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Folder that audio recordings and synthesized text are saved to, read afresh on each call.
     */
    private fun records() = FileDirectory.folderRecordAndText

    @Test
    fun recordStopAndSaveOpensTheEffectScreenOnTheRenamedFile() {
        grantAudio()
        val activity = open()
        activity.recordAndStop()
        // The recording is first written under the generated name kept in
        // PathPreferences.fileName, and the dialog proposes that same name.
        val recorded = File(records(), PathPreferences.fileName + ".mp3")
        assertTrue(recorded.exists())
        assertEquals(
            PathPreferences.fileName,
            ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edFileName).text.toString()
        )

        // Saving under a new name moves the file: the old name is gone, and the effect screen
        // receives the new path in PATH_AUDIO.
        saveAs("my voice")

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AudioVoiceEffectActivity::class.java.name, next.component?.className)
        assertEquals(File(records(), "my voice.mp3").path, next.getStringExtra("PATH_AUDIO"))
        assertTrue(File(records(), "my voice.mp3").exists())
        assertFalse(recorded.exists())
    }

    @Test
    fun aTakenNameGetsASecondsSuffix() {
        grantAudio()
        // A file with the wanted name already exists, so the save must leave it untouched and pick
        // another name.
        File(records(), "taken.mp3").writeText("older recording")
        val activity = open()
        activity.recordAndStop()
        saveAs("taken")

        val path = shadowOf(activity).nextStartedActivity.getStringExtra("PATH_AUDIO")!!
        // Expected form is taken_ followed by digits, for example taken_12.mp3; the message
        // argument prints the actual path if the match fails.
        assertTrue(path, Regex(".*/taken_\\d+\\.mp3").matches(path))
        assertTrue(File(path).exists())
        assertEquals("older recording", File(records(), "taken.mp3").readText())
    }

    @Test
    fun closeEndsTheRecordingAndDeleteRemovesIt() {
        grantAudio()
        val activity = open()
        activity.click(R.id.ivRecordAudio)
        // Closing while recording ends the recording but keeps the file, then shows the dialog
        // with its delete option.
        activity.click(R.id.ivClose)
        val recorded = File(records(), PathPreferences.fileName + ".mp3")
        assertTrue(recorded.exists())

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDeleteRecord).performClick()

        assertFalse(recorded.exists())
        // Deleting starts no other screen.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /** A microphone another app holds: start fails. */
    @Implements(MediaRecorder::class)
    class BusyMicrophone : ShadowMediaRecorder() {
        @Implementation
        override fun start() {
            // The shadow is kept before throwing so the test can read its state after the activity
            // has handled the failure.
            last = this
            throw IllegalStateException("microphone busy")
        }

        companion object {
            /**
             * Static, because Robolectric creates the shadow instance and the test has no other
             * handle on it.
             */
            var last: BusyMicrophone? = null
        }
    }

    /** A recording with nothing usable in it: stop fails. */
    @Implements(MediaRecorder::class)
    class NothingRecorded : ShadowMediaRecorder() {
        @Implementation
        override fun stop() {
            // Start succeeds normally, so the failure shows up only when the user stops.
            throw RuntimeException("stop failed")
        }
    }

    /**
     * End state shared by both failure tests: no save dialog at all, no file under the generated
     * name, the generic error toast, and the stop bar hidden.
     */
    private fun RecorderActivity.assertNothingOfferedToSave(recorded: File) {
        assertNull(ShadowDialog.getLatestDialog())
        assertFalse(recorded.exists())
        assertEquals(app.getString(R.string.txt_error), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, findViewById<View>(R.id.lnRecords_stop).visibility)
    }

    @Test
    @Config(shadows = [BusyMicrophone::class])
    fun aFailedStartReleasesTheMicrophoneAndTheStopOffersNoSave() {
        grantAudio()
        val activity = open()
        activity.click(R.id.ivRecordAudio)
        // The failed start must leave the recorder released and the field cleared, so a later stop
        // finds no recorder.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, BusyMicrophone.last!!.state)
        assertNull(recorderOf(activity.shownFragment()))

        // Even after five seconds, stopping a recording that never started offers nothing to save.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        activity.click(R.id.stopRecord)
        activity.assertNothingOfferedToSave(File(records(), PathPreferences.fileName + ".mp3"))
    }

    @Test
    @Config(shadows = [NothingRecorded::class])
    fun aFailedStopReleasesTheRecorderAndOffersNoSave() {
        grantAudio()
        val activity = open()
        activity.click(R.id.ivRecordAudio)
        // Taken before stopping because the stop should clear the field; the shadow kept here
        // still shows the released state.
        val recorder = recorderOf(activity.shownFragment())!!
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        activity.click(R.id.stopRecord)

        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.state)
        assertNull(recorderOf(activity.shownFragment()))
        activity.assertNothingOfferedToSave(File(records(), PathPreferences.fileName + ".mp3"))
    }

    @Test
    fun selectFileOpensTheFilePicker() {
        // Runs with no permission granted, so choosing a file does not go through the permission
        // screen.
        val activity = open()
        activity.click(R.id.lnSelectFile)
        assertEquals(OpenAudioActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun aStopUnderFourSecondsAndADeviceWithoutMicrophoneAreRefused() {
        grantAudio()
        val activity = open()
        activity.click(R.id.ivRecordAudio)
        // Two seconds is under the minimum, so the stop is refused: a toast appears, the recorder
        // keeps recording and the stop bar stays visible.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        activity.click(R.id.stopRecord)

        assertEquals(app.getString(R.string.txt_recording_is_too_short), ShadowToast.getTextOfLatestToast())
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorderOf(activity.shownFragment())!!.state)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.lnRecords_stop).visibility)

        // Turned off only after the first activity is open; a second activity is opened so that
        // its record click sees no microphone and creates no recorder.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_MICROPHONE, false)
        val other = open()
        other.click(R.id.ivRecordAudio)
        assertEquals(
            app.getString(R.string.txt_your_device_does_not_support_this_feature),
            ShadowToast.getTextOfLatestToast()
        )
        assertNull(recorderOf(other.shownFragment()))
    }

    @Test
    fun thePermissionRoundTripResumesRecording() {
        val activity = open()
        // With nothing granted, the record click opens the permission screen with
        // PERMISSION_RECORD set and creates no recorder.
        activity.click(R.id.ivRecordAudio)
        val request = shadowOf(activity).nextStartedActivity
        assertEquals(PermissionActivity::class.java.name, request.component?.className)
        assertTrue(request.getBooleanExtra("PERMISSION_RECORD", false))
        assertNull(recorderOf(activity.shownFragment()))

        grantAudio()
        // Granting first and then delivering RESULT_OK for that same request makes the activity
        // start recording without another click.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        ShadowLooper.idleMainLooper()

        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorderOf(activity.shownFragment())!!.state)
    }

    @Test
    fun videoRecordAndSaveOpensTheVideoEffectScreen() {
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // One back-facing camera with id 0 gives the video fragment a camera to open.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val activity = open()
        // Switches the container to RecordVideoFragment; ivRecords_video2 then starts its
        // recorder.
        activity.click(R.id.ivRecords_video)
        val fragment = activity.shownFragment()
        assertTrue(fragment is RecordVideoFragment)

        activity.click(R.id.ivRecords_video2)
        val recorder = recorderOf(fragment)!!
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.state)
        assertEquals(MediaRecorder.VideoSource.CAMERA, recorder.videoSource)
        // The recorder writes to the path kept in PathPreferences.pathVideo, which lies inside the
        // video folder.
        assertEquals(PathPreferences.pathVideo, recorder.outputPath)
        assertEquals(FileDirectory.folderVideo, File(recorder.outputPath).parentFile)
        // The camera writes the recording.
        File(recorder.outputPath).writeText("video")

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        activity.click(R.id.stopRecord)
        // The save dialog shows the video storage place, not the audio one.
        assertEquals(
            "/Movie/VoiceChanger/",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvStoragePlace).text.toString()
        )
        saveAs("clip")

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(VideoVoiceEffectActivity::class.java.name, next.component?.className)
        val saved = File(FileDirectory.folderVideo, "clip.mp4")
        assertEquals(saved.path, next.getStringExtra("PATH_VIDEO"))
        // Matching content shows that the saved clip is the recorded file under its new name, not
        // a new empty file.
        assertEquals("video", saved.readText())
    }

    @Test
    fun settingsPersistAndReachTheNextRecording() {
        // The settings screen is opened on its own. Its choices land in the Settings singleton,
        // which the recording activity opened later reads.
        val settings = Robolectric.buildActivity(RecordingSettingsActivity::class.java).setup().get()
        // Clicks the row whose tvParams text equals the label. Only rows already laid out are
        // children of the RecyclerView, so first() throws NoSuchElementException if the label is
        // not among them.
        fun pick(list: Int, label: String) {
            val rv = settings.findViewById<RecyclerView>(list)
            (0 until rv.childCount).map { rv.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tvParams).text == label }.performClick()
        }
        pick(R.id.rvSampleRate, "16 kHz")
        pick(R.id.rvBitRate, "128 kbps")
        pick(R.id.rvChannel, app.getString(R.string.txt_stereo))
        settings.findViewById<View>(R.id.swKeepScreenOn).performClick()
        // Labels map to stored values: 16 kHz to 16000, 128 kbps to 128000, stereo to 2 channels.
        assertEquals(listOf(16000, 128000, 2), listOf(Settings.sampleRate, Settings.bitRate, Settings.channelCount))
        assertTrue(Settings.keepScreenOn)

        grantAudio()
        val activity = open()
        activity.click(R.id.ivRecordAudio)
        val recorder = recorderOf(activity.shownFragment())!!
        assertEquals(16000, recorder.audioSamplingRate)
        assertEquals(128000, recorder.audioEncodingBitRate)
        assertEquals(2, recorder.audioChannels)
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.audioSource)
        // Keep-screen-on appears as FLAG_KEEP_SCREEN_ON on the recording window.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)

        // The warning icon opens an explanation dialog whose title is the bitrate text.
        settings.findViewById<View>(R.id.ivWarningBitrate).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(
            app.getString(R.string.txt_bitrate),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvTitleDialog).text.toString()
        )
        settings.findViewById<View>(R.id.tvResetSettings).performClick()
        // Reset restores 44100 Hz, 96000 bps, mono and screen-on off.
        assertEquals(listOf(44100, 96000, 1), listOf(Settings.sampleRate, Settings.bitRate, Settings.channelCount))
        assertFalse(Settings.keepScreenOn)
    }
}
