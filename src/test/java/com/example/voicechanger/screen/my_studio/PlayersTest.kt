/*
 * Tests the studio's audio and video players under Robolectric. recordFile writes a 1 KB file into
 * the recordings folder with a chosen modification time and registers a 4 s duration for it with
 * ShadowMediaPlayer, so the shadow player can prepare and play it. sharedStream pulls the shared
 * URI out of the chooser that the share button starts. The audio test steps with previous and next
 * through three recordings, another test checks that share does nothing on an empty category, and
 * the video test checks the path given to the view and sharing.
 */
package com.example.voicechanger.screen.my_studio

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.example.voicechanger.R
import com.example.voicechanger.screen.open_audio.FakeMediaStore
import com.example.voicechanger.util.FileDirectory
import com.jarvanmo.exoplayerview.ui.ExoVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PlayersTest {
    private fun recordFile(name: String, age: Long): File {
        FileDirectory.folderStudio.parentFile!!.mkdirs()
        val file = File(FileDirectory.folderRecordAndText, name)
        file.writeBytes(ByteArray(1024))
        // Subtracts the age from a fixed base in milliseconds: age 10 gives base minus 10,000 ms,
        // which is newer than age 20 at base minus 20,000 ms.
        file.setLastModified(1_700_000_000_000 - age * 1000)
        // A 4,000 ms duration, which the player shows as the 00:04 end time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.path), ShadowMediaPlayer.MediaInfo(4_000, 0))
        return file
    }

    private fun sharedStream(activity: android.app.Activity): String =
        shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            .getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString()

    @Test
    fun audioPlayerStepsThroughTheCategoryAndStopsAtTheEnds() {
        FakeMediaStore.install()
        listOf("first.m4a" to 10L, "second.m4a" to 20L, "third.m4a" to 30L).forEach { recordFile(it.first, it.second) }
        val intent = Intent(RuntimeEnvironment.getApplication(), PlayBacksActivity::class.java)
            .putExtra("AUDIO", 0).putExtra("POS_AUDIO_IN_LIST_FOR_CATEGORY", 3)
        val controller = Robolectric.buildActivity(PlayBacksActivity::class.java, intent).setup()
        val activity = controller.get()
        val name = activity.findViewById<TextView>(R.id.tvName)
        val previous = activity.findViewById<View>(R.id.ivPrevious)
        val next = activity.findViewById<View>(R.id.ivNext)
        FakeMediaStore.waitUntil { name.text == "first.m4a" && activity.findViewById<View>(R.id.ivPause_audio).visibility == View.VISIBLE }
        assertEquals("00:04", activity.findViewById<TextView>(R.id.time_end_studio).text)
        // The time label follows the playing audio on the laid-out screen.
        val time = activity.findViewById<TextView>(R.id.time_start_studio)
        // Playing time is advanced by a second before and after the reading, and the label must
        // then change, so it is updated during playback and not set once.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val shown = time.text.toString()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        FakeMediaStore.waitUntil { time.text.toString() != shown }
        // At index 0 previous is disabled. Two nexts reach index 2, where next is disabled and a
        // further click leaves the same track.
        assertFalse(previous.isEnabled)

        next.performClick()
        next.performClick()
        assertEquals("third.m4a", name.text)
        assertFalse(next.isEnabled)
        next.performClick()
        assertEquals("third.m4a", name.text)
        previous.performClick()
        assertEquals("second.m4a", name.text)
        assertTrue(next.isEnabled && previous.isEnabled)

        // Waits until the new track is playing before pressing pause, so the pause button is there
        // to click.
        FakeMediaStore.waitUntil { activity.findViewById<View>(R.id.ivPause_audio).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.ivPause_audio).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ivPlay_audio).visibility)
        activity.findViewById<View>(R.id.shareMedia).performClick()
        assertTrue(sharedStream(activity).endsWith("/second.m4a"))
        controller.pause().stop().destroy()
    }

    @Test
    fun shareOnAnEmptyCategorySharesNothing() {
        FakeMediaStore.install()
        val intent = Intent(RuntimeEnvironment.getApplication(), PlayBacksActivity::class.java)
            .putExtra("AUDIO", 0).putExtra("POS_AUDIO_IN_LIST_FOR_CATEGORY", 2)
        val controller = Robolectric.buildActivity(PlayBacksActivity::class.java, intent).setup()
        controller.get().findViewById<View>(R.id.shareMedia).performClick()
        assertNull(shadowOf(controller.get()).nextStartedActivity)
        controller.pause().stop().destroy()
    }

    @Test
    fun videoPlayerOpensTheGivenPathAndShares() {
        FakeMediaStore.install()
        val video = recordFile("clip.mp4", 5)
        val intent = Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity::class.java).putExtra("VIDEO", video.path)
        val activity = Robolectric.buildActivity(PlayVideoActivity::class.java, intent).setup().get()
        // The shadow of the video view records the path it was given, which must be the VIDEO
        // extra unchanged.
        assertEquals(video.path, shadowOf(activity.findViewById<ExoVideoView>(R.id.videoView)).videoPath)
        activity.findViewById<View>(R.id.shareMedia).performClick()
        assertTrue(sharedStream(activity).endsWith("/clip.mp4"))
        activity.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(activity.isFinishing)
    }
}
