/*
 * Pages through the slides with a dot indicator that the page-change callback keeps in step, and
 * loads the intro native ad when its switch is on. Next advances one page until the last one. On
 * the last page it sets isOpenedIntro and asks nextScreen for the first unfinished first-run step:
 * interests first, then permission (skipped when record-audio is already granted), then home. The
 * move goes through BaseActivity.showAds, so an interstitial may come first.
 */
package com.example.voicechanger.screen.intro

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.example.voicechanger.R
import com.example.voicechanger.adapter.viewpager_adapter.IntroViewPager
import com.example.voicechanger.ads.AdsManager
import com.example.voicechanger.ads.Utils
import com.example.voicechanger.database.model.Intro
import com.example.voicechanger.screen.interest.InterestActivity
import com.example.voicechanger.screen.main.BaseActivity
import com.example.voicechanger.screen.main.MainActivity
import com.example.voicechanger.screen.permission.PermissionActivity
import com.example.voicechanger.extensions.getPermissionManagerInstance
import com.example.voicechanger.util.DotIndicatorView
import com.example.voicechanger.util.FirstOpenSharePre

/**
 * The intro slides; Next moves through them and, after the last, marks the intro as seen and goes
 * to the next first-run step.
 */
class IntroActivity : BaseActivity() {
    private val slides = listOf(
        Intro(R.drawable.logo_intro_1, R.string.txt_title_intro_1),
        Intro(R.drawable.logo_intro_2, R.string.txt_title_intro_2),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)
        Utils.loadNativeAds(this, findViewById(R.id.myTemplate), R.string.voice_native_intro_id, AdsManager.isShowIntroNative)
        val viewPager = findViewById<ViewPager2>(R.id.vpImageIntro)
        val dots = findViewById<DotIndicatorView>(R.id.dotIndicator)
        viewPager.adapter = IntroViewPager(this, slides)
        // The dot count comes from slides, so adding a slide updates both the pager and the
        // indicator.
        dots.setNumDots(slides.size)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = dots.setSelectedDotIndex(position)
        })
        findViewById<View>(R.id.btnNext).setOnClickListener {
            // Example: with two slides, Next on page 0 moves to page 1, and Next on page 1 (size -
            // 1) finishes the intro.
            if (viewPager.currentItem < slides.size - 1) {
                viewPager.currentItem = viewPager.currentItem + 1
            } else {
                FirstOpenSharePre.isOpenedIntro = true
                mIntent = Intent(this, nextScreen())
                // Clearing the task removes the intro from the back stack, so Back cannot return
                // to it.
                mIntent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                showAds()
            }
        }
    }

    private fun nextScreen(): Class<*> = when {
        !FirstOpenSharePre.isOpenedWelcome -> InterestActivity::class.java
        !FirstOpenSharePre.isOpenedPermission && !getPermissionManagerInstance().isRecordAudioGranted() ->
            PermissionActivity::class.java
        else -> MainActivity::class.java
    }
}
