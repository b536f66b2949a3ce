/*
 * Shows a welcome-back screen, then after a 1.5 second wait on the main thread either asks the
 * shared app-open ad manager to show an ad or, for upgraded users, closes at once. The activity
 * registers itself as the ad listener so the manager can close it through dismissAds.
 */
package com.example.voicechanger.ads.welcome

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.example.voicechanger.R
import com.example.voicechanger.ads.AdsManager
import com.example.voicechanger.ads.AppOpenManager
import com.example.voicechanger.buy_premium.BillingClientSetup
import com.example.voicechanger.screen.main.BaseActivity

class WelcomeBackActivity : BaseActivity(), AppOpenManager.OpenAdsListener {
    private val mHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_back)
        AdsManager.appOpenManager.setOpenAdsListener(this)
        mHandler.postDelayed({
            if (!BillingClientSetup.isUpgraded(this)) {
                AdsManager.appOpenManager.showAdIfAvailable()
            } else {
                dismissAds()
            }
        }, 1500)

    }

    /**
     * Called by the ad manager through the listener, and called directly for upgraded users;
     * either way the screen closes.
     */
    override fun dismissAds() {
        finish()
    }

    override fun onDestroy() {
        // A screen closed within the wait shows no ad and is not kept until then.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
