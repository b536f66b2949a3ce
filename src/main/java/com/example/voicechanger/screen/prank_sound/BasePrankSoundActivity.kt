/*
 * Shared base for the prank-sound screens, giving them one toolbar setup. handleToolbarEvent makes
 * the premium button open BuyPremiumActivity and makes back run either a lambda from the caller or
 * the default ads flow.
 */
package com.example.voicechanger.screen.prank_sound

import android.content.Intent
import android.widget.ImageView
import com.example.voicechanger.R
import com.example.voicechanger.ads.AdsListener
import com.example.voicechanger.screen.BuyPremiumActivity
import com.example.voicechanger.screen.main.BaseActivity

open class BasePrankSoundActivity : BaseActivity(), AdsListener {

    fun handleToolbarEvent(backEvent: (() -> Unit)? = null) {
        findViewById<ImageView>(R.id.btnGotoPremium).setOnClickListener {
            val intent = Intent(this, BuyPremiumActivity::class.java)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            // Subclasses pass backEvent to take over back, for example to clear an active search
            // first.
            if (backEvent != null) {
                backEvent.invoke()
            } else {
                // No custom back handler: leave through the ads flow without a next screen
                mIntent = null
                showAds()
            }
        }
    }
}
