/*
 * Tests the video effect screen with a real test clip and the ambient sound panel of the audio
 * effect screen. The setup creates the tone through EffectTestMedia, which the ambient test opens,
 * plus a 3 s clip with a test pattern and a 440 Hz soundtrack. The save test compares ffprobe
 * stream fields of the input and the outputs, and the ambient test reads the private ambient
 * volume by reflection to see what the mix will use.
 */
package com.example.voicechanger.screen.open_audio

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.example.voicechanger.R
import com.example.voicechanger.screen.BuyPremiumActivity
import com.example.voicechanger.screen.open_audio.EffectTestMedia.waitFor
import com.example.voicechanger.util.FileDirectory
import com.example.voicechanger.voice_effect.SoundEffect
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoVoiceEffectActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var video: File

    @Before
    fun setUp() {
        EffectTestMedia.setUp(tmp.root)
        video = File(tmp.root, "in.mp4")
        // A 64x48 picture at 10 frames per second, encoded as mpeg4 with an aac sine track.
        // -shortest ends the file at 3 s.
        EffectTestMedia.ffmpeg(
            "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=3", "-f", "lavfi",
            "-i", "sine=frequency=440:duration=3", "-c:v", "mpeg4", "-c:a", "aac", "-shortest", video.path
        )
    }

    @Test
    fun aVideoSaveKeepsThePictureAndCarriesTheEffectedSound() {
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoVoiceEffectActivity::class.java)
            .putExtra("PATH_VIDEO", video.path)
        val activity = Robolectric.buildActivity(VideoVoiceEffectActivity::class.java, intent).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.lnVideo).visibility)
        // These waits only need the soundtrack preview file, not playback.
        waitFor("soundtrack") { File(activity.cacheDir, "preview_0.mp3").exists() }
        activity.setVoiceEffect(SoundEffect.FAST)
        waitFor("fast soundtrack") { File(activity.cacheDir, "preview_1.mp3").exists() }

        activity.findViewById<View>(R.id.btnSave).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.layoutStandard).performClick()
        var next: Intent? = null
        waitFor("saved screen") { next = shadowOf(activity).nextStartedActivity; next != null }
        assertEquals("VIDEO", next!!.getStringExtra("TYPE"))
        val out = next!!.getStringExtra("FILE_PATH")!!
        // Saved videos go to the video convert folder rather than the studio.
        assertEquals(FileDirectory.folderVideoConvert.path, File(out).parent)
        val picture = "stream=codec_name,width,height,nb_frames"
        // Codec, size and frame count must all match the input, so the picture passes through
        // unchanged.
        assertEquals(stream(video.path, "v", picture), stream(out, "v", picture))
        // Only the audio stream takes the Fast timing, about 1.97 s from 3 s.
        assertEquals(3.0 / 1.52, stream(out, "a", "stream=duration").toDouble(), 0.15)

        // With an ambient sound the voice and the ambient are mixed into the video's own channels.
        activity.setAmbientSound(1, 80)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(1100) // the studio names files by the second
        activity.findViewById<View>(R.id.btnSave).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.layoutStandard).performClick()
        waitFor("saved screen with ambient") { next = shadowOf(activity).nextStartedActivity; next != null }
        val mixed = next!!.getStringExtra("FILE_PATH")!!
        // The mixed file must keep the input video's audio channel count.
        assertEquals(stream(video.path, "a", "stream=channels"), stream(mixed, "a", "stream=channels"))
    }

    /**
     * Reads the private field by reflection.
     */
    private fun ambientVolume(activity: BaseVoiceEffectActivity) = BaseVoiceEffectActivity::class.java
        .getDeclaredField("mAmbientVolume").apply { isAccessible = true }.getInt(activity)

    /**
     * Like probe, but limited to the video (v) or audio (a) stream.
     */
    private fun stream(path: String, kind: String, entries: String) = EffectTestMedia.run(
        "ffprobe", "-v", "error", "-select_streams", kind, "-show_entries", entries, "-of", "csv=p=0", path
    ).trim()

    @Test
    fun ambientSoundsPlayWithAVolumeRowAndPremiumOnesOpenThePremiumScreen() {
        val intent = Intent(RuntimeEnvironment.getApplication(), AudioVoiceEffectActivity::class.java)
            .putExtra("PATH_AUDIO", File(tmp.root, "tone.mp3").path)
        val activity = Robolectric.buildActivity(AudioVoiceEffectActivity::class.java, intent).setup().get()
        // Page 1 of the pager is the ambient tab.
        activity.findViewById<ViewPager2>(R.id.viewPager_voice).currentItem = 1
        waitFor("ambient tab") { activity.supportFragmentManager.fragments.any { it is AmbientSoundFragment && it.view != null } }
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<AmbientSoundFragment>().first()
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.rvAmbient)
        // Measuring and laying out by hand gives the list a size, so view holders exist for the
        // positions looked up below. This is repeated after the click because it adds the volume
        // row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 900, 5000)

        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        rv.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 900, 5000)
        // Tapping position 1 opens the volume row at position 3.
        assertEquals(3, fragment.ambientAdapter.mIndexShowAdjustment)
        val row = rv.findViewHolderForAdapterPosition(3)!!.itemView
        val bar = row.findViewById<SeekBar>(R.id.sbVolume)
        // The row starts at the sound's own volume, 80.
        assertEquals(80, bar.progress)
        assertEquals("80", row.findViewById<TextView>(R.id.prVolume).text.toString())
        // Reset after a drag puts the sea's own volume back into the mix.
        bar.progress = 30
        // Setting progress in code does not end a touch, so the stop callback is called directly,
        // and the volume is applied when the drag ends.
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        assertEquals(30, ambientVolume(activity))
        row.findViewById<View>(R.id.resetAll).performClick()
        assertEquals(80, ambientVolume(activity))

        // Bar noise (position 6, the 7th with the volume row) is premium.
        rv.findViewHolderForAdapterPosition(7)!!.itemView.performClick()
        assertEquals(BuyPremiumActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
