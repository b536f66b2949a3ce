/*
 * Walks the first-run screens under Robolectric by building each activity, clicking its views and
 * reading the next activity it started from the shadow. After each step it checks the
 * FirstOpenSharePre flags, and where the route changes, it checks where a fresh splash sends the
 * user. Other tests cover a refused consent, the permission screen after recreation, that screen's
 * result when opened later, and the three update-prompt outcomes.
 */
package com.example.voicechanger

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.voicechanger.ads.Constants
import com.example.voicechanger.extensions.showUpdateVersionDialog
import com.example.voicechanger.language.activity.LanguageActivity
import com.example.voicechanger.screen.interest.InterestActivity
import com.example.voicechanger.screen.intro.IntroActivity
import com.example.voicechanger.screen.main.MainActivity
import com.example.voicechanger.screen.main.SplashActivity
import com.example.voicechanger.screen.permission.PermissionActivity
import com.example.voicechanger.util.ChangeLanguage
import com.example.voicechanger.util.FirstOpenSharePre
import com.google.android.ump.UserMessagingPlatform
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
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FirstRunTest {
    /**
     * Advances 15 seconds of simulated main-looper time, so delayed work posted by the splash runs
     * before its next activity is read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS)

    /**
     * Takes the next started activity off the shadow's queue, or null when there is none; each
     * call uses up one entry.
     */
    private fun next(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    /**
     * Builds a new splash each time, so its route reflects the flags stored so far.
     */
    private fun launchSplash(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        return next(splash)
    }

    @Test
    fun firstRunWalksLanguageIntroInterestPermissionThenHome() {
        assertEquals(LanguageActivity::class.java.name, launchSplash())

        val language = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        // Item 2 is the row that stores "fr", as asserted below.
        language.onItemLanguageClick(2)
        language.findViewById<View>(R.id.btnTickLanguage).performClick()
        assertEquals(IntroActivity::class.java.name, next(language))
        assertTrue(FirstOpenSharePre.isSetLanguage)
        assertEquals("fr", ChangeLanguage.getLanguageCode(language))
        // the next start skips the language screen
        assertEquals(IntroActivity::class.java.name, launchSplash())

        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        intro.findViewById<View>(R.id.btnNext).performClick()
        // The first Next only moves within the intro; the second one leaves it.
        assertNull(next(intro))
        intro.findViewById<View>(R.id.btnNext).performClick()
        assertEquals(InterestActivity::class.java.name, next(intro))
        assertTrue(FirstOpenSharePre.isOpenedIntro)

        val interest = Robolectric.buildActivity(InterestActivity::class.java).setup().get()
        interest.findViewById<View>(R.id.btnContinueInterest).performClick()
        // With no interest selected, Continue neither navigates nor sets the welcome flag.
        assertNull(next(interest))
        assertFalse(FirstOpenSharePre.isOpenedWelcome)
        val list = interest.findViewById<RecyclerView>(R.id.rvVoiceInterest)
        // Picking the first interest is what lets the next Continue move on.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        interest.findViewById<View>(R.id.btnContinueInterest).performClick()
        assertEquals(PermissionActivity::class.java.name, next(interest))
        assertTrue(FirstOpenSharePre.isOpenedWelcome)

        val controller = Robolectric.buildActivity(PermissionActivity::class.java).setup()
        val permission = controller.get()
        // On the first run only the record permission row is shown; the storage row stays hidden.
        assertEquals(View.VISIBLE, permission.findViewById<View>(R.id.layoutAllowPermissionRecord).visibility)
        assertEquals(View.GONE, permission.findViewById<View>(R.id.layoutAllowPermissionStorage).visibility)
        permission.findViewById<View>(R.id.btnContinue).performClick()
        assertEquals(MainActivity::class.java.name, next(permission))
        // The permission flag is asserted only after destroy, so it has to be stored by then.
        controller.destroy()
        assertTrue(FirstOpenSharePre.isOpenedPermission)
        assertEquals(MainActivity::class.java.name, launchSplash())
    }

    @Test
    fun firstLaunchLeavesTheSplashWhenConsentDisallowsAds() {
        // The consent stand-in allows ads once an update completes; this takes it back at once,
        // as for a user who refuses consent.
        val app = RuntimeEnvironment.getApplication()
        val consent = app.getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE)
        // Any key that turns true is immediately written back to false. The consent state
        // therefore ends up unable to request ads, and the splash still has to move on to the
        // language screen.
        val refuse = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
            if (prefs.getBoolean(key, false)) prefs.edit().putBoolean(key, false).apply()
        }
        consent.registerOnSharedPreferenceChangeListener(refuse)
        assertEquals(LanguageActivity::class.java.name, launchSplash())
        assertFalse(UserMessagingPlatform.getConsentInformation(app).canRequestAds())
    }

    @Test
    fun firstRunPermissionScreenStillLeadsHomeAfterARotation() {
        // recreate() rebuilds the screen, as a configuration change would, before any click.
        val controller = Robolectric.buildActivity(PermissionActivity::class.java).setup().recreate()
        val permission = controller.get()
        assertEquals(View.VISIBLE, permission.findViewById<View>(R.id.layoutAllowPermissionRecord).visibility)
        permission.findViewById<View>(R.id.btnContinue).performClick()
        assertEquals(MainActivity::class.java.name, next(permission))
    }

    @Test
    fun laterPermissionOpenReturnsOkOnlyWhenTheAskedSetIsGranted() {
        // With the first run marked done, the screen acts as a later request: asking for recording
        // shows the storage row too, and it answers with a result instead of opening home.
        FirstOpenSharePre.isOpenedPermission = true
        val ask = Intent(RuntimeEnvironment.getApplication(), PermissionActivity::class.java)
            .putExtra("PERMISSION_RECORD", true)
        val denied = Robolectric.buildActivity(PermissionActivity::class.java, ask).setup().get()
        assertEquals(View.VISIBLE, denied.findViewById<View>(R.id.layoutAllowPermissionStorage).visibility)
        denied.findViewById<View>(R.id.btnContinue).performClick()
        // Nothing is granted, so Continue returns RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(denied).resultCode)

        // Granting record, media audio and media video is enough for Continue to return RESULT_OK
        // and finish.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO
        )
        val granted = Robolectric.buildActivity(PermissionActivity::class.java, ask).setup().get()
        granted.findViewById<View>(R.id.btnContinue).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(granted).resultCode)
        assertTrue(granted.isFinishing)
    }

    @Test
    fun updatePromptBranches() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        var goneOn = 0
        // With these codes at 9 and 10, the callback runs at once and no dialog appears.
        Constants.MINIMUM_VERSION_CODE = 9; Constants.CURRENT_VERSION_CODE = 10
        splash.showUpdateVersionDialog { goneOn++ }
        assertEquals(1, goneOn)

        // Raising the current code to 40 shows a dialog whose Do later button runs the callback,
        // bringing the count to 2.
        Constants.CURRENT_VERSION_CODE = 40
        splash.showUpdateVersionDialog { goneOn++ }
        val optional = ShadowDialog.getLatestDialog()
        optional.findViewById<TextView>(R.id.btnDoLater).performClick()
        assertEquals(2, goneOn)

        // Raising the minimum to 40 as well hides Do later; Continue then leaves the count at 2
        // and finishes the splash.
        Constants.MINIMUM_VERSION_CODE = 40
        splash.showUpdateVersionDialog { goneOn++ }
        val forced = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, forced.findViewById<View>(R.id.btnDoLater).visibility)
        forced.findViewById<View>(R.id.btnContinue).performClick()
        assertEquals(2, goneOn)
        assertTrue(splash.isFinishing)
    }
}
