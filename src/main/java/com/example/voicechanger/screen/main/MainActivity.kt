/*
 * Loads the home native ad and wires the drawer header, feature buttons and drawer menu. Each
 * navigation goes through open, which sets mIntent and calls BaseActivity.showAds, so an
 * interstitial may show before the target screen starts. Back follows a fixed order. It first
 * closes the drawer if it is open. Next it shows the rate dialog once per activity instance, when
 * the first-back rate switch is on and FIST_RATE is false. Otherwise it exits only on a second
 * press within 2000 ms, showing a toast after the first press.
 */
package com.example.voicechanger.screen.main

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.Toast
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.example.voicechanger.R
import com.example.voicechanger.ads.AdsManager
import com.example.voicechanger.ads.Constants
import com.example.voicechanger.ads.Utils
import com.example.voicechanger.extensions.dialogTip
import com.example.voicechanger.extensions.getMySharePreferences
import com.example.voicechanger.language.activity.LanguageActivity
import com.example.voicechanger.screen.BuyPremiumActivity
import com.example.voicechanger.screen.my_studio.MyStudioActivity
import com.example.voicechanger.screen.open_audio.OpenAudioActivity
import com.example.voicechanger.screen.prank_sound.PrankSoundsActivity
import com.example.voicechanger.screen.recording.RecorderActivity
import com.example.voicechanger.screen.setting.RecordingSettingsActivity
import com.example.voicechanger.screen.text_to_audio.TextToAudioActivity
import com.google.android.material.navigation.NavigationView

/**
 * The home screen: each feature and menu item opens its screen through the ad rules.
 */
class MainActivity : BaseActivity() {
    /**
     * Starting at -2000 means elapsedRealtime minus this is always at least 2000, so the first
     * press can never count as the second press, even just after boot.
     */
    private var lastBackPressed = -2000L
    /**
     * Limits the rate dialog to one showing per activity instance, whatever the dialog stores in
     * FIST_RATE.
     */
    private var isRateShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        Utils.loadNativeAds(this, findViewById(R.id.myTemplate), R.string.voice_native_home_id, AdsManager.isShowHomeNative)
        val drawer = findViewById<DrawerLayout>(R.id.drawerLayout)
        findViewById<View>(R.id.layoutHeader).setOnClickListener { drawer.openDrawer(GravityCompat.START) }
        // Each button id maps to its screen, so every button shares the same ad-gated open path.
        mapOf(
            R.id.btnRecord to RecorderActivity::class.java,
            R.id.btnSoundEffects to OpenAudioActivity::class.java,
            R.id.btnMyStudio to MyStudioActivity::class.java,
            R.id.btnTextToAudio to TextToAudioActivity::class.java,
            R.id.layoutImagePrankSound to PrankSoundsActivity::class.java,
            R.id.btnSetting to RecordingSettingsActivity::class.java,
            R.id.btnUnlockAll to BuyPremiumActivity::class.java,
        ).forEach { (id, screen) -> findViewById<View>(id).setOnClickListener { open(screen) } }
        findViewById<View>(R.id.btnTip).setOnClickListener { dialogTip().show() }
        findViewById<NavigationView>(R.id.menu_nav).setNavigationItemSelectedListener { item ->
            drawer.closeDrawer(GravityCompat.START)
            when (item.itemId) {
                R.id.nav_how_to_use -> dialogTip().show()
                R.id.nav_languages -> open(LanguageActivity::class.java)
                R.id.nav_setting -> open(RecordingSettingsActivity::class.java)
                R.id.nav_upgrade -> open(BuyPremiumActivity::class.java)
                R.id.nav_rate -> Utils.openDialogRate(this)
                R.id.nav_share -> Utils.shareApp(this)
                R.id.nav_feedback -> Utils.sendEmail(this)
            }
            // Returning true marks the menu item as handled and lets NavigationView show it as
            // selected.
            true
        }
    }

    private fun open(screen: Class<*>) {
        mIntent = Intent(this, screen)
        // Uses showAds' defaults: an interstitial when the ad rules allow one, then mIntent is
        // launched once it closes or at once if none shows.
        showAds()
    }

    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawerLayout)
        when {
            drawer.isDrawerOpen(GravityCompat.START) -> drawer.closeDrawer(GravityCompat.START)
            Constants.IS_SHOW_RATE_FIRST_BACK && !isRateShown && !getMySharePreferences().getValueBoolean("FIST_RATE") -> {
                isRateShown = true
                Utils.openDialogRate(this, true)
            }
            // Example: a press at 10000 ms sets lastBackPressed. A press at 11500 ms is 1500 ms
            // later, under 2000, so the app exits. A press at 12500 ms shows the toast again and
            // restarts the window.
            SystemClock.elapsedRealtime() - lastBackPressed < 2000 -> super.onBackPressed()
            else -> {
                lastBackPressed = SystemClock.elapsedRealtime()
                Toast.makeText(this, R.string.txt_press_again_to_exit, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
