/*
 * Tests the file picker that lists device audio and video from the fake media store and opens the
 * effect screens. Each test clears the static media lists and installs a fresh store, adds rows,
 * grants the read permissions unless the test is about refusing them, then starts the activity and
 * waits for its shimmer to hide. Pages are reached through their pager tags and rows are read
 * after idling the looper. The tests cover sorting and filtering, search, the record offer on an
 * empty list, the permission round trip, and a tab detached during a load.
 */
package com.example.voicechanger.screen.open_audio

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.example.voicechanger.R
import com.example.voicechanger.ads.Constants
import com.example.voicechanger.database.model.Media
import com.example.voicechanger.screen.permission.PermissionActivity
import com.example.voicechanger.screen.recording.RecorderActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class OpenAudioActivityTest {
    /**
     * The shared storage's Download folder, where the added media files are written.
     */
    private val dir = File(Environment.getExternalStorageDirectory(), "Download")

    @Before
    fun setUp() {
        // These lists are static, so they are cleared here to keep the previous test's media from
        // showing.
        Constants.mListAllAudio = ArrayList()
        Constants.mListAllVideo = ArrayList()
        FakeMediaStore.install()
    }

    private fun grant() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)

    /**
     * ViewPager2 state adapters tag each page fragment "f" plus its item id.
     */
    private fun OpenAudioActivity.list(page: Int): RecyclerView =
        supportFragmentManager.findFragmentByTag("f$page")!!.requireView().findViewById(R.id.rvListStudio)

    /**
     * Idles first so that pending adapter binds are done before the visible children are read.
     */
    private fun RecyclerView.texts(id: Int): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    /**
     * Waits until loading has finished and the first page is attached, since the rows arrive from
     * background work.
     */
    private fun start(): OpenAudioActivity {
        val activity = Robolectric.buildActivity(OpenAudioActivity::class.java).setup().get()
        FakeMediaStore.waitUntil {
            activity.findViewById<View>(R.id.layoutShimmerLoading).visibility == View.GONE &&
                activity.supportFragmentManager.findFragmentByTag("f0") != null
        }
        return activity
    }

    @Test
    fun listsAudioAndVideoNewestFirstAndOpensTheEffectScreens() {
        grant()
        FakeMediaStore.add(File(dir, "old.mp3"), "Old song", 65_000, 300, 2)
        val newest = FakeMediaStore.add(File(dir, "new.mp3"), "New song", 3_000, 10, 2)
        FakeMediaStore.add(File(dir, "blank.mp3"), " ", 5_000, 100, 2)
        FakeMediaStore.add(File(dir, "long.mp3"), "Too long", 1_500_000, 20, 2)
        FakeMediaStore.add(File(dir, "short.mp3"), "Too short", 1, 30, 2)
        FakeMediaStore.add(File(dir, "clip1.mp4"), null, 0, 200, 3)
        val clip = FakeMediaStore.add(File(dir, "clip2.mp4"), null, 0, 50, 3)
        val activity = start()

        val audio = activity.list(0)
        // Long (1,500,000 ms) and short (1 ms) tracks are left out. The rest are sorted newest
        // first by age (10, 100, 300), and the blank title shows "Sound no title".
        assertEquals(listOf("New song", "Sound no title", "Old song"), audio.texts(R.id.item_tracks_name))
        // The third row is Old song: 65,000 ms shows as 01:05 and its 2048 bytes as 2 kB.
        assertEquals("01:05 | 2 kB", audio.getChildAt(2).findViewById<TextView>(R.id.durationsAndSize).text)
        audio.getChildAt(0).performClick()
        val effect = shadowOf(activity).nextStartedActivity
        assertEquals(AudioVoiceEffectActivity::class.java.name, effect.component!!.className)
        assertEquals(newest.path, effect.getStringExtra("PATH_AUDIO"))
        // The effect screen gets both the path and the store's duration.
        assertEquals(3_000L, effect.getLongExtra("DURATION", 0))

        activity.findViewById<TabLayout>(R.id.tabLayout_openFile).getTabAt(1)!!.select()
        val video = activity.list(1)
        // Untitled videos are named by file. Age 50 sorts clip2 ahead of clip1 at age 200.
        assertEquals(listOf("clip2.mp4", "clip1.mp4"), video.texts(R.id.tvFileName))
        video.getChildAt(0).performClick()
        val videoEffect = shadowOf(activity).nextStartedActivity
        assertEquals(VideoVoiceEffectActivity::class.java.name, videoEffect.component!!.className)
        assertEquals(clip.path, videoEffect.getStringExtra("PATH_VIDEO"))
    }

    @Test
    fun searchNarrowsAndClearsAndLeavingTheTabClosesIt() {
        grant()
        FakeMediaStore.add(File(dir, "a.mp3"), "Birthday Song", 4_000, 10, 2)
        FakeMediaStore.add(File(dir, "b.mp3"), "Lullaby", 4_000, 20, 2)
        val activity = start()
        val search = activity.findViewById<EditText>(R.id.edSearch)

        activity.findViewById<View>(R.id.ivSearch).performClick()
        assertEquals(View.VISIBLE, search.visibility)
        // Matching ignores case: "SONG" finds "Birthday Song".
        search.setText("SONG")
        assertEquals(listOf("Birthday Song"), activity.list(0).texts(R.id.item_tracks_name))
        search.setText("nothing like it")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layoutSearchNotFound).visibility)

        // With search open, back closes it and restores the full list rather than finishing.
        activity.onBackPressed()
        assertEquals(View.GONE, search.visibility)
        assertEquals(listOf("Birthday Song", "Lullaby"), activity.list(0).texts(R.id.item_tracks_name))
        assertFalse(activity.isFinishing)

        activity.findViewById<View>(R.id.ivSearch).performClick()
        search.setText("lull")
        // Switching tabs also closes an open search.
        activity.findViewById<TabLayout>(R.id.tabLayout_openFile).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, search.visibility)
    }

    @Test
    fun aTabWhoseViewGoesWhileItLoadsDoesNotCrash() {
        grant()
        val activity = start()
        // Holds the track read open until the tab has been detached.
        val gate = CountDownLatch(1)
        // The tracks are still being read when the tab's view goes.
        activity.mListAllTrack = object : ArrayList<Media>() {
            override fun toArray(): Array<Any?> {
                gate.await()
                return super.toArray()
            }
        }
        val tab = TracksMediaFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val crashes = ArrayList<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        // Exceptions on this thread are collected into the list instead of stopping the test, so a
        // crash after detach becomes an assertion failure.
        thread.setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            tab.setListData()
            // The loading view turning visible shows the load has begun before the tab's view
            // goes.
            FakeMediaStore.waitUntil { activity.findViewById<View>(R.id.layoutShrimpLoading).visibility == View.VISIBLE }
            activity.supportFragmentManager.beginTransaction().detach(tab).commitNow()
            gate.countDown()
            repeat(20) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
        } finally {
            // Opening the latch again in finally keeps a failed wait from leaving the background
            // thread blocked.
            gate.countDown()
            thread.uncaughtExceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun emptyListOffersRecord() {
        grant()
        val activity = start()
        val page = activity.supportFragmentManager.findFragmentByTag("f0")!!.requireView()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layout_goto_record).visibility)
        page.findViewById<View>(R.id.tvGoToRecord).performClick()
        assertEquals(RecorderActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutPermissionOpensThePermissionScreenAndLoadsOnItsOk() {
        FakeMediaStore.add(File(dir, "a.mp3"), "Only song", 4_000, 10, 2)
        // Permissions are not granted, so the activity starts the permission screen for a result
        // and leaves the list empty.
        val controller = Robolectric.buildActivity(OpenAudioActivity::class.java).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PermissionActivity::class.java.name, request.intent.component!!.className)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("f0")!!.requireView()
            .findViewById<RecyclerView>(R.id.rvListStudio).adapter!!.itemCount == 0)

        grant()
        // A RESULT_OK delivered after granting must start the load.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        FakeMediaStore.waitUntil { activity.list(0).adapter!!.itemCount == 1 }
        assertEquals(listOf("Only song"), activity.list(0).texts(R.id.item_tracks_name))
    }
}
