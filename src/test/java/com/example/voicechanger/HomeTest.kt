/*
 * Checks the home screen: each button and drawer item opens its screen or intent, the header opens
 * the drawer and back closes it, and the rating dialog's outcome depends on the stars. Back first
 * offers the rating dialog and exits only on a later press, unless a rating flag is already
 * stored.
 */
package com.example.voicechanger

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.example.voicechanger.language.activity.LanguageActivity
import com.example.voicechanger.screen.BuyPremiumActivity
import com.example.voicechanger.screen.main.MainActivity
import com.example.voicechanger.screen.my_studio.MyStudioActivity
import com.example.voicechanger.screen.open_audio.OpenAudioActivity
import com.example.voicechanger.screen.prank_sound.PrankSoundsActivity
import com.example.voicechanger.screen.recording.RecorderActivity
import com.example.voicechanger.screen.setting.RecordingSettingsActivity
import com.example.voicechanger.screen.text_to_audio.TextToAudioActivity
import com.example.voicechanger.util.SharePref
import com.google.android.material.navigation.NavigationView
import com.willy.ratingbar.ScaleRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * A field initialiser, and JUnit makes a new test instance per method, so each test gets its
     * own home screen.
     */
    private val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Takes the next started intent off the queue; a click that starts nothing leaves it null, and
     * the property read after it then fails.
     */
    private fun next() = shadowOf(home).nextStartedActivity

    @Test
    fun eachButtonAndMenuItemOpensItsScreen() {
        mapOf(
            R.id.btnRecord to RecorderActivity::class.java,
            R.id.btnSoundEffects to OpenAudioActivity::class.java,
            R.id.btnMyStudio to MyStudioActivity::class.java,
            R.id.btnTextToAudio to TextToAudioActivity::class.java,
            R.id.layoutImagePrankSound to PrankSoundsActivity::class.java,
            R.id.btnSetting to RecordingSettingsActivity::class.java,
            R.id.btnUnlockAll to BuyPremiumActivity::class.java,
        ).forEach { (id, screen) ->
            home.findViewById<View>(id).performClick()
            assertEquals(screen.name, next().component?.className)
        }
        val menu = home.findViewById<NavigationView>(R.id.menu_nav).menu
        mapOf(
            R.id.nav_languages to LanguageActivity::class.java,
            R.id.nav_setting to RecordingSettingsActivity::class.java,
            R.id.nav_upgrade to BuyPremiumActivity::class.java,
        ).forEach { (id, screen) ->
            menu.performIdentifierAction(id, 0)
            assertEquals(screen.name, next().component?.className)
        }
        // Share and feedback open system intents, so they are checked by action, not by class.
        menu.performIdentifierAction(R.id.nav_share, 0)
        assertEquals(Intent.ACTION_CHOOSER, next().action)
        menu.performIdentifierAction(R.id.nav_feedback, 0)
        assertEquals(Intent.ACTION_SENDTO, next().action)
        home.findViewById<View>(R.id.btnTip).performClick()
        // Got it has to close the tip dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnGotIt).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        val drawer = home.findViewById<DrawerLayout>(R.id.drawerLayout)
        // the drawer slides in frames: let it settle as drawing would
        val settle = { repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS); drawer.computeScroll() } }
        home.findViewById<View>(R.id.layoutHeader).performClick()
        settle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // While the drawer is open, back closes it instead of showing the rate dialog or leaving.
        home.onBackPressed()
        settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    /**
     * Opens the rating dialog from the menu. Rate now starts disabled and is enabled only for a
     * nonzero rating; the helper clicks it, checks the dialog closed and returns whatever was
     * started.
     */
    private fun rate(stars: Float): Intent? {
        menuRate()
        val dialog = ShadowDialog.getLatestDialog()
        val button = dialog.findViewById<TextView>(R.id.btnRateNow)
        assertFalse(button.isEnabled)
        dialog.findViewById<ScaleRatingBar>(R.id.rateus).rating = stars
        assertEquals(stars != 0f, button.isEnabled)
        button.performClick()
        assertFalse(dialog.isShowing)
        return next()
    }

    private fun menuRate() =
        home.findViewById<NavigationView>(R.id.menu_nav).menu.performIdentifierAction(R.id.nav_rate, 0)

    @Test
    fun rateDialogOutcomes() {
        // Five stars start a view intent, two stars a sendto intent, and zero stars start nothing.
        assertEquals(Intent.ACTION_VIEW, rate(5f)!!.action)
        assertEquals(Intent.ACTION_SENDTO, rate(2f)!!.action)
        assertNull(rate(0f))
    }

    @Test
    fun backShowsTheRateDialogFirstThenLeavesOnASecondPress() {
        // With no rating stored, the first back press shows the rate dialog instead of leaving.
        home.onBackPressed()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        // A press right after dismissing does not finish the screen; after 500 ms of sleep, the
        // next press does.
        home.onBackPressed()
        assertFalse(home.isFinishing)
        SystemClock.sleep(500)
        home.onBackPressed()
        assertTrue(home.isFinishing)

        // With "FIST_RATE" stored, a fresh home screen skips the dialog, and two presses 3 seconds
        // apart still leave it running.
        SharePref(home).setValueBoolean("FIST_RATE", true)
        val rated = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        rated.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        rated.onBackPressed()
        assertFalse(rated.isFinishing)
    }
}
