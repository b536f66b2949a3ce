package com.example.voicechanger.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.example.voicechanger.R
import com.example.voicechanger.buy_premium.BillingClientSetup
import com.example.voicechanger.util.SharePref
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * The ad switches read from Remote Config at the splash, and the rules for when an interstitial,
 * reward or open ad may show: ads on, user not premium, an ad loaded and the gap since the last ad
 * (in seconds) passed. An ad that cannot show ends in its listener's dismissed path at once.
 */
object AdsManager {
    /**
     * These hold 0 until set, so a gap of 0 lets ads show back to back.
     */
    var currentAdClickEventCount = 0
    var maxAdClickEventCountForOneSessionPerUser = 0
    var distanceTimeShowSameAds = 0
    var distanceTimeShowOtherAds = 0
    var distanceTimeShowRewardAds = 0
    var numberOfClickButton = 0
    var ruleInter = 0

    var isShowNativeLanguageAds = true
    var isShowBannerAds = true
    var isShowInterAds = true
    var isShowOpenAds = true
    var isShowRewardAds = true
    var isShowNativeAds = true
    var isShowInterByClick = true
    var isShowOpenSplashAds = true
    var isShowLoadingAds = true
    var isShowInterByTime = true
    var isShowSplashAds = true
    var isShowInterSplashAds = true
    var isShowHomeNative = true
    var isShowHomeNativeNew = true
    var isShowPermissionNative = true
    var isShowIntroNative = true
    var isShowRecordNative = true
    var isShowOpenAudioNative = true
    var isShowMyStudioNative = true
    var isShowVoiceEffectsNative = true
    var isShowSavedNative = true
    var isShowTextToAudioNative = true
    var isShowPlayPrankSoundNative = true

    /** Set false while the ads SDK starts, true once an open ad may be shown. */
    var isReadyShowOpenAds = false

    /** When the last ad closed, in seconds. */
    var lastTimeShowAds = 0L
    /**
     * This only picks which gap applies, same-kind or other-kind. It has no effect until
     * lastTimeShowAds is set.
     */
    private var lastTypeShowAds = Constants.TYPE_ADS_OPEN

    lateinit var appOpenManager: AppOpenManager

    private var mInterstitialAd: InterstitialAd? = null
    private var mRewardedAd: RewardedAd? = null
    private val handler = Handler(Looper.getMainLooper())

    fun getIsReadyShowOpenAds() = isReadyShowOpenAds
    fun getIsShowOpenAds() = isShowOpenAds
    fun getIsShowNativeAds() = isShowNativeAds
    fun getIsShowInterAds() = isShowInterAds
    fun getIsShowSavedNative() = isShowSavedNative

    /** The gap that must pass after an ad of the same kind, or of the other kind. */
    fun getDistanceTimeShowAds(isSame: Boolean): Int =
        if (isSame) distanceTimeShowSameAds else distanceTimeShowOtherAds

    /**
     * Ads are allowed only while no premium expiry lies ahead and ads are enabled in SharePref.
     */
    private fun isAdsAllowed(context: Context) =
        !BillingClientSetup.isUpgraded(context) && SharePref(context).isEnableAds()

    /**
     * Times are in seconds. For example, if an ad of the same kind closed at 1000 and
     * distanceTimeShowSameAds is 30, the next one may show from 1030. Until any ad has closed,
     * lastTimeShowAds is 0 and every gap passes.
     */
    internal fun isGapPassed(type: Int): Boolean =
        System.currentTimeMillis() / 1000 - lastTimeShowAds >= getDistanceTimeShowAds(type == lastTypeShowAds)

    /** Whether an interstitial may show now. */
    fun canShowInterAds(context: Context): Boolean =
        isShowInterAds && isAdsAllowed(context) && mInterstitialAd?.isLoaded == true &&
                isGapPassed(Constants.TYPE_ADS_INTER)

    internal fun onAdShown(type: Int) {
        lastTimeShowAds = System.currentTimeMillis() / 1000
        lastTypeShowAds = type
    }

    fun loadAds(context: Context) {
        if (!isShowInterAds || !isAdsAllowed(context)) return
        // A single interstitial is kept and reused across calls.
        val ad = mInterstitialAd ?: InterstitialAd(context.applicationContext).also {
            it.adUnitId = context.getString(R.string.voice_inters_id)
            mInterstitialAd = it
        }
        // A load is started only when none is loaded or in progress, so repeated calls do not
        // restart it.
        if (!ad.isLoaded && !ad.isLoading) ad.loadAd(AdRequest.Builder().build())
    }

    fun loadRewardAds(context: Context) {
        if (!isShowRewardAds || !isAdsAllowed(context)) return
        // A new RewardedAd is made on each call. mRewardedAd is replaced only when a load
        // succeeds.
        val ad = RewardedAd(context.applicationContext, context.getString(R.string.voice_reward_ads_id))
        ad.loadAd(AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onRewardedAdLoaded() {
                mRewardedAd = ad
            }
        })
    }

    /**
     * Shows an interstitial when the rules allow it; the listener hears onWaitAds while it shows
     * and onAdDismissed when it closes, or at once when none can show.
     */
    fun showAds(activity: Activity, listener: AdsListener) {
        val ad = mInterstitialAd
        // The listener always ends in onAdDismissed, either at once here or when the ad closes, so
        // callers continue from there.
        if (ad == null || !canShowInterAds(activity)) {
            listener.onAdDismissed()
            return
        }
        listener.onWaitAds()
        ad.adListener = object : AdListener() {
            override fun onAdClosed() {
                // The gap is counted from when the ad closes, not from when it opened.
                onAdShown(Constants.TYPE_ADS_INTER)
                listener.onAdDismissed()
                // The same object is reloaded so it is ready for the next call.
                ad.loadAd(AdRequest.Builder().build())
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                listener.onAdDismissed()
            }
        }
        ad.show()
    }

    /**
     * The splash ad: an interstitial when one is loaded in time (MAX_TIME_AT_SPLASH), else the
     * app goes on.
     */
    fun showSplashAds(activity: Activity, listener: AdsListener) {
        // Any splash call still waiting is dropped first, so only one runs.
        stopTimer()
        // When splash ads are off, or an ad is already loaded, it goes straight to showAds.
        // Otherwise it waits the full MAX_TIME_AT_SPLASH once, even if a load finishes sooner.
        if (!isShowSplashAds || mInterstitialAd?.isLoaded == true) {
            showAds(activity, listener)
            return
        }
        handler.postDelayed({ showAds(activity, listener) }, Constants.MAX_TIME_AT_SPLASH)
    }

    /** Stops a waiting splash ad. */
    fun stopTimer() {
        // This handler is private and posts only the splash call, so clearing it cancels just that
        // call.
        handler.removeCallbacksAndMessages(null)
    }

    /** A reward ad: the reward only when earned; without one the listener's dismissed path. */
    fun showAdsReward(activity: Activity, listener: AdsRewardListener) {
        val ad = mRewardedAd
        // Here only loading and the reward switch are checked; the premium rule is applied when
        // loadRewardAds runs.
        if (ad == null || !ad.isLoaded || !isShowRewardAds) {
            listener.onRewardDismissed()
            return
        }
        listener.onWaitReward()
        ad.show(activity, object : RewardedAdCallback() {
            override fun onRewardedAdOpened() = listener.onShow()
            override fun onUserEarnedReward(item: RewardItem) = listener.onUserEarnedReward()
            override fun onRewardedAdClosed() {
                // The shown ad is dropped, so the next show waits for the load started below.
                mRewardedAd = null
                // A closed reward ad counts as an interstitial for the gap rules.
                onAdShown(Constants.TYPE_ADS_INTER)
                listener.onRewardDismissed()
                loadRewardAds(activity)
            }

            // On a failed show the ad is kept in mRewardedAd.
            override fun onRewardedAdFailedToShow(errorCode: Int) = listener.onRewardDismissed()
        })
    }
}
