/*
 * Keeps at most one loaded app-open ad and shows it over whichever activity was last resumed. The
 * instance registers itself for activity lifecycle callbacks when constructed, so currentActivity
 * follows the resumed screen and is cleared when that screen is destroyed. fetchAd fills appOpenAd
 * and sets AdsManager.isReadyShowOpenAds. showAdIfAvailable takes the ad, lays its view over the
 * activity content and, on close, records the show time in AdsManager, removes the view, tells the
 * listener and fetches the next ad.
 */
package com.example.voicechanger.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.ViewGroup
import com.example.voicechanger.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.appopen.AppOpenAdPresentationCallback
import com.google.android.gms.ads.appopen.AppOpenAdView

/**
 * Loads the app-open ad and shows it over the resumed activity (the welcome-back screen).
 */
class AppOpenManager(private val application: Application) : Application.ActivityLifecycleCallbacks {
    /**
     * The caller uses this to go on once the open ad has closed or when there was none to show.
     */
    interface OpenAdsListener {
        fun dismissAds()
    }

    /**
     * Null until a load succeeds and again once showAdIfAvailable hands the ad to a view, so each
     * loaded ad is shown at most once.
     */
    private var appOpenAd: AppOpenAd? = null
    /**
     * Blocks a second load request while one is in flight; it is reset on both load success and
     * failure.
     */
    private var isLoading = false
    private var currentActivity: Activity? = null
    private var openAdsListener: OpenAdsListener? = null

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun setOpenAdsListener(listener: OpenAdsListener) {
        openAdsListener = listener
    }

    fun isAdAvailable() = appOpenAd != null

    fun fetchAd() {
        // Returns early when a load is pending, an ad is already held or open ads are switched
        // off, so repeated calls never start duplicate loads.
        if (isLoading || isAdAvailable() || !AdsManager.isShowOpenAds) return
        isLoading = true
        AppOpenAd.load(application, application.getString(R.string.voice_open_id), AdRequest.Builder().build(),
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAppOpenAdLoaded(ad: AppOpenAd) {
                    isLoading = false
                    appOpenAd = ad
                    AdsManager.isReadyShowOpenAds = true
                }

                override fun onAppOpenAdFailedToLoad(errorCode: Int) {
                    isLoading = false
                }
            })
    }

    /** Shows the loaded ad, or tells the listener at once that there is none. */
    fun showAdIfAvailable() {
        val ad = appOpenAd
        val activity = currentActivity
        if (ad == null || activity == null) {
            openAdsListener?.dismissAds()
            return
        }
        // Cleared before showing, so a second call during display finds no ad and dismisses at
        // once instead of showing the same ad twice.
        appOpenAd = null
        val view = AppOpenAdView(activity)
        view.setAppOpenAdPresentationCallback(object : AppOpenAdPresentationCallback() {
            override fun onAppOpenAdClosed() {
                AdsManager.onAdShown(Constants.TYPE_ADS_OPEN)
                (view.parent as? ViewGroup)?.removeView(view)
                openAdsListener?.dismissAds()
                // Starts the next load as soon as the ad closes, so a later resume can find an ad
                // ready.
                fetchAd()
            }
        })
        view.setAppOpenAd(ad)
        activity.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Only the destroyed activity clears the reference; if another activity has already
        // resumed, it stays current.
        if (currentActivity == activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
