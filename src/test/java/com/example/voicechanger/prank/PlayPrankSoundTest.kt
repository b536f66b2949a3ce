/*
 * Tests the prank-sound player using three sounds of group 4. Before each test, both guides are
 * marked done and the media player's info provider records every source it opens, so played lists
 * what was started. Each test opens the screen, touches the icon on the pager's current page, and
 * checks the centre animation, the recorded sources, the vibrator, the countdown views or the
 * dialog.
 */
package com.example.voicechanger.prank

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.example.voicechanger.R
import com.example.voicechanger.ads.Constants
import com.example.voicechanger.buy_premium.BillingClientSetup
import com.example.voicechanger.database.PrankSoundList
import com.example.voicechanger.database.model.PrankSound
import com.example.voicechanger.database.model.linkSound
import com.example.voicechanger.screen.prank_sound.PlayPrankSoundActivity
import com.example.voicechanger.util.SharePref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.TimeUnit

/** Issue 10 job 4: the player, its loop, delay, guides, offline view and free-use limit. */
@RunWith(RobolectricTestRunner::class)
class PlayPrankSoundTest {
    /**
     * Every SharePref write goes through this application context, so the activities read the same
     * values.
     */
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Filled in the order that sources are opened; it stays empty while nothing has been started.
     */
    private val played = mutableListOf<DataSource>()

    /**
     * Replaces the list the screen reads, so positions 0, 1 and 2 are Burp 1, 2 and 3.
     */
    @Before
    fun sounds() {
        PrankSoundList.listPrankSoundDetail =
            arrayListOf(PrankSound(4, "Burp 1"), PrankSound(4, "Burp 2"), PrankSound(4, "Burp 3"))
        SharePref(app).isUsedPrankSound = true
        SharePref(app).isSwipedPrankSound = true
        // Every source is appended to played and reported with a 1000 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { played.add(it); ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    private fun open(position: Int = 0): PlayPrankSoundActivity {
        // Position defaults to 0, the first sound.
        val intent = Intent(app, PlayPrankSoundActivity::class.java).putExtra("PRANK_SOUND_POSITION", position)
        return Robolectric.buildActivity(PlayPrankSoundActivity::class.java, intent).setup().get()
    }

    private fun PlayPrankSoundActivity.touch(action: Int) {
        val pager = findViewById<ViewPager2>(R.id.viewPagerPrankSound)
        // ViewPager2's first child is its inner RecyclerView; the holder at currentItem gives the
        // icon now on screen.
        val inner = pager.getChildAt(0) as RecyclerView
        val icon = inner.findViewHolderForAdapterPosition(pager.currentItem)!!.itemView.findViewById<View>(R.id.iconPrank)
        // Sends a single event at (1, 1) inside the icon, then runs 300 ms of looper time so the
        // work posted by the touch happens before the asserts.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
    }

    private fun PlayPrankSoundActivity.isPlaying() =
        findViewById<View>(R.id.lottieViewCenter).visibility == View.VISIBLE

    @Test
    fun opensOnTheChosenSoundAndPlaysItWhileHeld() {
        val activity = open(2)
        assertEquals(2, activity.findViewById<ViewPager2>(R.id.viewPagerPrankSound).currentItem)
        assertEquals("Burp 3", activity.findViewById<TextView>(R.id.titleTbPrankSound).text)
        activity.touch(MotionEvent.ACTION_DOWN)
        // Position 2 opens linkSound(4, 3), one more than the position; position 1 opens
        // linkSound(4, 2) below.
        assertEquals(listOf(DataSource.toDataSource(linkSound(4, 3))), played)
        assertTrue(activity.isPlaying())
        assertTrue(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
        // -1 is the platform's repeat value for a vibration that does not repeat.
        assertEquals(-1, shadowOf(app.getSystemService(Vibrator::class.java)).repeat)
        activity.touch(MotionEvent.ACTION_UP)
        assertFalse(activity.isPlaying())
    }

    @Test
    fun loopKeepsPlayingAfterRelease() {
        val activity = open()
        // With loop switched on, the sound keeps playing after the release.
        activity.findViewById<SwitchCompat>(R.id.swLoop).isChecked = true
        activity.touch(MotionEvent.ACTION_DOWN)
        activity.touch(MotionEvent.ACTION_UP)
        assertTrue(activity.isPlaying())
    }

    @Test
    fun delayCountsDownThenPlays() {
        val activity = open(1)
        activity.findViewById<View>(R.id.spDelay).performClick()
        val popupList = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        // Choosing item 1 starts a countdown. After 5 s it shows "00:10" and nothing has played,
        // which fits a 15 s delay; by 16 s the sound has started.
        popupList.performItemClick(null, 1, 1)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layoutDownTime).visibility)
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertEquals("00:10", activity.findViewById<TextView>(R.id.tvTime).text.toString())
        assertTrue(played.isEmpty())
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS)
        assertEquals(listOf(DataSource.toDataSource(linkSound(4, 2))), played)
    }

    @Test
    fun leavingDuringTheCountdownEndsItSoAPressPlays() {
        // With no position extra, the screen opens on the first page.
        val intent = Intent(app, PlayPrankSoundActivity::class.java)
        val controller = Robolectric.buildActivity(PlayPrankSoundActivity::class.java, intent).setup()
        val activity = controller.get()
        activity.findViewById<View>(R.id.spDelay).performClick()
        (shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView).performItemClick(null, 1, 1)
        // Passing through pause, stop, restart, start and resume has to cancel the countdown and
        // hide its view, so a press plays at once.
        controller.pause().stop().restart().start().resume()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layoutDownTime).visibility)
        activity.touch(MotionEvent.ACTION_DOWN)
        assertTrue(activity.isPlaying())
    }

    @Test
    fun firstUseGuidePlaysWhenTapped() {
        // While the guide has not been used, its layout is shown; tapping its animation plays one
        // sound, stores the flag and hides the guide.
        SharePref(app).isUsedPrankSound = false
        val activity = open()
        val guide = activity.findViewById<View>(R.id.layoutGuidePrankSound)
        assertEquals(View.VISIBLE, guide.visibility)
        activity.findViewById<View>(R.id.ltGuidePrankSound).performClick()
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertTrue(SharePref(app).isUsedPrankSound)
        assertEquals(View.GONE, guide.visibility)
        assertEquals(1, played.size)
    }

    @Test
    fun offlineShowsTheDisconnectedView() {
        val activity = open()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Mobile and Wi-Fi are both reported as disconnected, so Reload has to show the
        // disconnected layout.
        for (type in listOf(ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI)) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED))
        }
        activity.findViewById<View>(R.id.tvReload).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_disconnect).visibility)
    }

    @Test
    fun freeUsesRunOutForAFreeUserOnly() {
        // With the free uses at the limit, a touch plays nothing and opens a dialog instead.
        SharePref(app).timesUsagePrankSounds = Constants.TIMES_FREE_USE_PRANK_SOUNDS
        val free = open()
        free.touch(MotionEvent.ACTION_DOWN)
        assertTrue(played.isEmpty())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // An upgrade time one hour ahead, in seconds, makes the same used-up count no longer block
        // playback.
        BillingClientSetup.updateTimeUpgrade(app, System.currentTimeMillis() / 1000 + 3600)
        val premium = open()
        premium.touch(MotionEvent.ACTION_DOWN)
        assertEquals(1, played.size)
        assertTrue(premium.isPlaying())
    }
}
