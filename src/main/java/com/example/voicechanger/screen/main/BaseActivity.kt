package com.example.voicechanger.screen.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.example.voicechanger.R
import com.example.voicechanger.ads.AdsListener
import com.example.voicechanger.ads.AdsManager
import com.example.voicechanger.ads.Utils

/**
 * Base of the app's screens: moves to the next screen (mIntent) through the ad rules, opens it for
 * a result and hears RESULT_OK in onHasResultOkCallBack, and sets up the toolbar.
 */
open class BaseActivity : AppCompatActivity(), AdsListener {
    /** The screen to open once the ad closes; null closes this screen. */
    var mIntent: Intent? = null

    /**
     * This is registered as a property so it exists before the activity starts, as the Activity
     * Result API requires.
     */
    private val nextScreen =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) onHasResultOkCallBack()
        }

    /** Called when the screen opened by showAds returns RESULT_OK. */
    open fun onHasResultOkCallBack() {}

    override fun onResume() {
        super.onResume()
        Utils.showWelcomeBackScreen(this)
    }

    /** Shows an interstitial when the ad rules allow one, then goes on to mIntent. */
    fun showAds(isTypeInter: Boolean = true, isGoToAct: Boolean = true) {
        // With isTypeInter false the ad is skipped and the move to mIntent happens at once.
        // AdsManager gets this activity as its listener.
        if (isTypeInter) AdsManager.showAds(this, this) else onAdDismissed()
    }

    override fun onAdDismissed() {
        // This hides the overlay that onWaitAds shows. The ?. covers layouts without it.
        findViewById<View>(R.id.layoutLoadingAds)?.visibility = View.GONE
        val intent = mIntent
        // The screen is opened for a result rather than started plainly, so its RESULT_OK reaches
        // onHasResultOkCallBack.
        if (intent == null) finish() else nextScreen.launch(intent)
    }

    override fun onWaitAds() {
        findViewById<View>(R.id.layoutLoadingAds)?.visibility = View.VISIBLE
    }

    fun setToolbar(title: String) {
        findViewById<TextView>(R.id.titleToolbar)?.text = title
        findViewById<View>(R.id.ivBack)?.setOnClickListener { onBackPressed() }
    }

    fun setTextToolbar(title: String) {
        findViewById<TextView>(R.id.text_toolbar)?.text = title
    }

    fun startActivity(context: Context, activity: Class<*>) {
        context.startActivity(Intent(context, activity))
    }

    /** Opens the system screen that grants writing the settings (ringtones). */
    fun checkPermissionWriteSetting() {
        // The system screen opens only while the permission is missing. No result is read back.
        if (!Settings.System.canWrite(this)) {
            startActivity(Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:$packageName")))
        }
    }
}
