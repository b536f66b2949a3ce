/*
 * Splash screen that applies the saved language, asks for ad consent, then loads Firebase Remote
 * Config into the global AdsManager and Constants fields, seeds the prank-sound table and routes
 * to the next screen. The consent callback can fire more than once, so
 * isFirebaseRemoteConfigLoaded, isMobileAdsInitializeCalled and isDataSplashLoaded each make their
 * step run once per activity instance. Navigation hangs only off the remote-config fetch listener,
 * after the update-version dialog hands control back and a 2.5 second delay. The Mobile Ads SDK
 * starts on a separate branch, and only when consent allows ads. Local media is preloaded on an IO
 * coroutine in parallel, without waiting for consent.
 */
package com.example.voicechanger.screen.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.example.voicechanger.R
import com.example.voicechanger.ads.AdsListener
import com.example.voicechanger.ads.AdsManager
import com.example.voicechanger.ads.Constants
import com.example.voicechanger.ads.Utils
import com.example.voicechanger.database.PrankBackground
import com.example.voicechanger.database.model.PrankSound
import com.example.voicechanger.database.model.convertArrayToString
import com.example.voicechanger.database.model.PrankSoundSever
import com.example.voicechanger.extensions.getDataMedia
import com.example.voicechanger.extensions.getPermissionManagerInstance
import com.example.voicechanger.extensions.getPrankSoundDAO
import com.example.voicechanger.extensions.setStatusBarLight
import com.example.voicechanger.extensions.setUIFullScreen
import com.example.voicechanger.extensions.showUpdateVersionDialog
import com.example.voicechanger.language.activity.LanguageActivity
import com.example.voicechanger.retrofit.RetrofitClient
import com.example.voicechanger.screen.interest.InterestActivity
import com.example.voicechanger.screen.intro.IntroActivity
import com.example.voicechanger.screen.permission.PermissionActivity
import com.example.voicechanger.util.ChangeLanguage
import com.example.voicechanger.util.FirstOpenSharePre
import com.example.voicechanger.voice_effect.VoiceEffectList
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentDebugSettings.DebugGeography
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.atomic.AtomicBoolean

class SplashActivity : AppCompatActivity(), AdsListener {
    /**
     * Second guard inside initData. It is set before MobileAds.initialize is called, so a repeated
     * call returns at once even while the SDK is still initializing.
     */
    private var isDataSplashLoaded = false

    /**
     * Lives only in memory, so a recreated SplashActivity configures and fetches remote config
     * again. It is set at the end of the consent callback body.
     */
    private var isFirebaseRemoteConfigLoaded = false
    /**
     * Assigned only inside the consent callback. loadDataRemoteConfig runs only from the fetch
     * listener registered after that assignment, so it never reads the field before it is set.
     */
    private lateinit var mFirebaseRemoteConfig: FirebaseRemoteConfig
    /**
     * An AtomicBoolean, so that reading the old value and setting true happen as a single
     * getAndSet step.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so the language is applied before the splash layout is
        // inflated.
        ChangeLanguage.setLanguageForApp(this)
        setUI()
        setContentView(R.layout.activity_splash)
        // The callback can run up to three times: from the form callback after a successful update,
        // from the error path, and synchronously below when consent from a previous session
        // already allows ads.
        // The flag checked on the next line limits setup to the first call.
        requestConsentForm(this) {
         if(isFirebaseRemoteConfigLoaded)return@requestConsentForm
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            // With a 10 second minimum interval, a relaunch within 10 seconds of the last fetch
            // reuses cached values instead of contacting the server.
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(10)
                .build()
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
            // The XML defaults answer every getLong, getBoolean and getString call when the fetch
            // fails, so loadDataRemoteConfig still fills all fields on an offline first launch.
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
            // Remote config is fetched whatever the consent outcome, because the form callback and
            // the error path of requestConsentForm both call back. Navigation happens only in this listener, which
            // runs on success and on failure, so the app always leaves the splash screen.
            mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this) {
                    // Config values are copied into the global fields first, so they are in place
                    // before the prank-sound load, the dialog and the next screens run.
                    loadDataRemoteConfig()
                    loadPrankSound()
                    // The navigation delay is scheduled only from inside the lambda passed to
                    // showUpdateVersionDialog. If that lambda is never invoked, the app stays on
                    // this screen.
                    showUpdateVersionDialog {
                        Handler(Looper.getMainLooper()).postDelayed({
                            gotoNextScreen()
                        }, 2500)
                    }
                }
            isFirebaseRemoteConfigLoaded = true
        }
        // Starts right after the consent request is issued, without waiting for any of its
        // callbacks.
        getData()
    }

    /**
     * Asks UMP to refresh consent status. On success it shows the form if one is required, then
     * calls onConsentLoaded and starts ads only if canRequestAds is true. On failure it calls
     * onConsentLoaded only. It also checks canRequestAds synchronously, before any callback runs.
     */
    private fun requestConsentForm(activity: Activity, onConsentLoaded: () -> Unit) {
        val debugSettings: ConsentDebugSettings =
            ConsentDebugSettings.Builder(activity).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("9916A81D721459D6A7976DBC457F3CD8")
                .build()

        // Marks the user as not under the age of consent for this request.
        val params: ConsentRequestParameters = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()
        // Both callbacks and the synchronous check below read this same object, so each one sees
        // the current consent state.
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {

                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    activity
                ) { formError ->
                    Log.w(
                        "00000000",
                        "loadAndShowConsentFormIfRequired:  ${
                            String.format(
                                "%s: %s",
                                formError?.errorCode,
                                formError?.message
                            )
                        }"
                    )
                    // Config loading and navigation go ahead whatever the form's outcome, so the
                    // user is not stuck on the splash screen. Ads start only when consent allows
                    // them.
                    onConsentLoaded()
                    // Checked after the form closes, so a user who declines in the form does not
                    // trigger SDK initialization here.
                    if (consentInformation.canRequestAds()) {
                        initializeMobileAdsSdk()
                    }
                }
            },
            { requestConsentError ->
                Log.w(
                    "00000000",
                    "requestConsentError:  ${
                        String.format(
                            "%s: %s",
                            requestConsentError.errorCode,
                            requestConsentError.message
                        )
                    }   ${consentInformation.canRequestAds()}"
                )
                // The error path proceeds to config and navigation but never starts the ads SDK
                // itself. Ads start only through the synchronous check below.
                onConsentLoaded()
            }
        )
        // Uses consent stored from an earlier session, so returning users get config and ads
        // started without waiting for the network round trip.
        if (consentInformation.canRequestAds()) {
            onConsentLoaded()
            initializeMobileAdsSdk()
        }
    }

    private fun initializeMobileAdsSdk() {
        // getAndSet returns the previous value. The first caller sees false and continues; every
        // later caller sees true and returns.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return
        }
        // Initialize the Google Mobile Ads SDK.
        initData()
    }

    /**
     * Does nothing unless external storage permission is granted. The coroutine reads all audio
     * and video through getDataMedia.
     */
    private fun getData() {
        if (this.getPermissionManagerInstance().isExternalGranted()) {
            CoroutineScope(Dispatchers.IO).launch {
                this@SplashActivity.getDataMedia().getAllAudio()
                this@SplashActivity.getDataMedia().getAllVideo()
                // These two bare property reads load the VoiceEffectList object on this IO thread,
                // so its initialization is not paid for later on the main thread.
                VoiceEffectList.mListAmbientSound
                VoiceEffectList.mListGroupVoice
            }
        }
    }

    private fun setUI() {
        setUIFullScreen()
        setStatusBarLight(false)
    }

    /**
     * Starts the Mobile Ads SDK once. The completion lambda logs each adapter's description and
     * latency, sends a tracking event, then asks AdsManager to fetch the app-open ad and load the
     * other ad types.
     */
    private fun initData() {
        if (isDataSplashLoaded) {
            return
        }
        isDataSplashLoaded = true
        MobileAds.initialize(this) { initializationStatus ->
            AdsManager.isReadyShowOpenAds = false
            val statusMap: Map<String, AdapterStatus> = initializationStatus.adapterStatusMap
            for (adapterClass in statusMap.keys) {
                // The map is iterated by its own keys, so each lookup finds an entry for that
                // adapter.
                val status: AdapterStatus? = statusMap[adapterClass]
                Log.d(
                    "8888888888", String.format(
                        "Adapter name: %s, Description: %s, Latency: %d",
                        adapterClass, status!!.description, status.latency
                    )
                )
            }
            Utils.setTrackEventByAdjust("oel08m")
            AdsManager.appOpenManager.fetchAd()

            AdsManager.loadAds(this)
            AdsManager.loadRewardAds(this)
        }
    }


    /**
     * Copies remote values into mutable global fields that later screens read. Each Long read
     * through toInt() keeps only the low 32 bits, so 4294967297 becomes 1 and 30 stays 30.
     */
    private fun loadDataRemoteConfig() {
        // Restarts the ad-click count each time config is loaded on the splash screen. It is
        // compared with maxAdClickEventCountForOneSessionPerUser, which is set at the end of this
        // method.
        AdsManager.currentAdClickEventCount = 0
        AdsManager.distanceTimeShowSameAds =
            mFirebaseRemoteConfig.getLong("distance_time_show_same_ads").toInt()
        AdsManager.distanceTimeShowOtherAds =
            mFirebaseRemoteConfig.getLong("distance_time_show_other_ads").toInt()
        AdsManager.distanceTimeShowRewardAds =
            mFirebaseRemoteConfig.getLong("distance_time_show_reward_ads").toInt()

        AdsManager.isShowNativeLanguageAds =
            mFirebaseRemoteConfig.getBoolean("is_show_native_language_ads")
        AdsManager.isShowBannerAds = mFirebaseRemoteConfig.getBoolean("is_show_banner_ads")
        AdsManager.isShowInterAds = mFirebaseRemoteConfig.getBoolean("is_show_inter_ads")
        AdsManager.isShowOpenAds = mFirebaseRemoteConfig.getBoolean("is_show_open_ads")
        AdsManager.isShowRewardAds = mFirebaseRemoteConfig.getBoolean("is_show_rewards_ads")
        AdsManager.isShowNativeAds = mFirebaseRemoteConfig.getBoolean("is_show_native_ads")

        // remote config
        Constants.MAX_TIME_AT_SPLASH = mFirebaseRemoteConfig.getLong("max_time_at_splash")
        // Minimum and current version codes are stored as Long, unlike most numeric settings here,
        // which are narrowed to Int.
        Constants.MINIMUM_VERSION_CODE = mFirebaseRemoteConfig.getLong("minimum_version")
        Constants.CURRENT_VERSION_CODE = mFirebaseRemoteConfig.getLong("current_version")
        Constants.IS_SHOW_RATE_FIRST_BACK =
            mFirebaseRemoteConfig.getBoolean("is_show_rate_first_back")
        Constants.IS_SET_PERMISSIONS_SCREEN_BEFORE_INTRO =
            mFirebaseRemoteConfig.getBoolean("is_set_permissions_screen_before_intro")
        Constants.BASE_URL_HOST =
            mFirebaseRemoteConfig.getString("base_url_host")
        // Several of these flags drive onboarding behaviour, not ads. They are stored in Constants
        // next to the ad switches in AdsManager.
        Constants.ALWAYS_SHOW_PERMISSION_AND_INTRO =
            mFirebaseRemoteConfig.getBoolean("always_show_permission_and_intro")
        Constants.FREE_TIME_USE_VOICE_EFFECT =
            mFirebaseRemoteConfig.getLong("free_time_user_voice_effect").toInt()
        AdsManager.numberOfClickButton =
            mFirebaseRemoteConfig.getLong("number_of_click_on_button").toInt()
        AdsManager.isShowInterByClick = mFirebaseRemoteConfig.getBoolean("is_show_inter_by_click")
        AdsManager.isShowOpenSplashAds =
            mFirebaseRemoteConfig.getBoolean("is_show_open_splash_ads")
        AdsManager.isShowLoadingAds = mFirebaseRemoteConfig.getBoolean("is_show_loading_ads")
        AdsManager.isShowInterByTime = mFirebaseRemoteConfig.getBoolean("is_show_inter_by_time")
        AdsManager.isShowSplashAds =
            mFirebaseRemoteConfig.getBoolean("is_show_splash_ads")

        AdsManager.isShowInterSplashAds =
            mFirebaseRemoteConfig.getBoolean("is_show_inter_splash_ads")

        AdsManager.ruleInter =
            mFirebaseRemoteConfig.getLong("rule_inter").toInt()

        Constants.TIMES_APPLIED_TO_SHOW_RATING =
            mFirebaseRemoteConfig.getLong("times_applied_to_show_rating").toInt()

        Constants.DEEP_LINK_SHARE =
            mFirebaseRemoteConfig.getString("deep_link_share")

        Constants.TIMES_USE_SAVE_VOICE_TO_SHOW_SHARE_DIALOG =
            mFirebaseRemoteConfig.getLong("times_save_voice_to_show_share_dialog").toInt()

        Constants.POSITION_ADS_NATIVE_HOME_NEW =
            mFirebaseRemoteConfig.getLong("position_ads_native_home_new").toInt()

        Constants.IS_SHOW_ADS_NATIVE_SMALL_IN_HOME =
            mFirebaseRemoteConfig.getBoolean("is_show_ads_native_small_in_home")

        AdsManager.isShowHomeNative =
            mFirebaseRemoteConfig.getBoolean("is_show_home_native")

        AdsManager.isShowPermissionNative =
            mFirebaseRemoteConfig.getBoolean("is_show_permission_native")

        AdsManager.isShowIntroNative =
            mFirebaseRemoteConfig.getBoolean("is_show_intro_native")

        AdsManager.isShowRecordNative =
            mFirebaseRemoteConfig.getBoolean("is_show_record_native")

        AdsManager.isShowOpenAudioNative =
            mFirebaseRemoteConfig.getBoolean("is_show_open_audio_native")

        AdsManager.isShowMyStudioNative =
            mFirebaseRemoteConfig.getBoolean("is_show_my_studios_native")

        AdsManager.isShowVoiceEffectsNative =
            mFirebaseRemoteConfig.getBoolean("is_show_voice_effects_native")

        AdsManager.isShowSavedNative =
            mFirebaseRemoteConfig.getBoolean("is_show_saved_native")

        AdsManager.isShowTextToAudioNative =
            mFirebaseRemoteConfig.getBoolean("is_show_text_to_audio_native")

        AdsManager.isShowPlayPrankSoundNative =
            mFirebaseRemoteConfig.getBoolean("is_show_play_prank_sound_native")

        Constants.OPTIONS_HOME_SCREEN =
            mFirebaseRemoteConfig.getLong("options_home_screen").toInt()


        Constants.TIMES_FREE_USE_PRANK_SOUNDS =
            mFirebaseRemoteConfig.getLong("times_free_use_prank_sounds").toInt()

        AdsManager.isShowHomeNativeNew =
            mFirebaseRemoteConfig.getBoolean("is_show_home_native_new")

        Constants.isShowNewLanguageScreen =
            mFirebaseRemoteConfig.getBoolean("is_show_new_language_screen")


        // Set last, together with the counter reset at the top, so both values are in place once
        // this method returns.
        AdsManager.maxAdClickEventCountForOneSessionPerUser =
            mFirebaseRemoteConfig.getLong("max_ad_click_event_count_for_one_session_per_user").toInt()
    
        Log.d("====>4444444444444444", "loadDataRemoteConfig:${Constants.isShowNewLanguageScreen} ")
    }

    /**
     * Compares the expected count in Constants.NUMBER_OF_PRANK_SOUND with the number of stored
     * rows. If they differ, it clears the table and downloads the list. For example, expecting 20
     * with 15 rows stored deletes all 15 rows and refetches. Equal counts skip all work.
     */
    private fun loadPrankSound() {
        val prankSoundDAO = getPrankSoundDAO()
        if (Constants.NUMBER_OF_PRANK_SOUND != prankSoundDAO.getAll().size) {
            Log.d("====>#33333333333333", "loadPrankSound: ")
            // deleteAll is skipped when the table is already empty, for example on a first launch.
            if (prankSoundDAO.getAll().isNotEmpty()) {
                prankSoundDAO.deleteAll()
            }
            // enqueue runs asynchronously, so this method returns before any rows are inserted.
            // Navigation does not wait for the download.
            RetrofitClient.getInstance().getPrankSound()
                .enqueue(object : Callback<Array<PrankSoundSever>> {
                    override fun onResponse(
                        call: Call<Array<PrankSoundSever>>, response: Response<Array<PrankSoundSever>>
                    ) {
                        // A successful response with a null body inserts nothing and does not fall
                        // back to the bundled list. Only an HTTP error status or a transport
                        // failure triggers the fallback.
                        if (response.isSuccessful) {
                            response.body()?.let {
                                it.forEach { prankSound ->
                                    getPrankSoundDAO().insert(
                                        PrankSound(
                                            id = prankSound.id,
                                            name = prankSound.name,
                                            stringLsPrankDetail = convertArrayToString(prankSound.nameSound),
                                            background = PrankBackground.bgPrankList[prankSound.id - 1],
                                        )
                                    )
                                }
                            }
                        } else {
                            loadPrankSoundFromRaw()
                        }
                    }

                    override fun onFailure(call: Call<Array<PrankSoundSever>>, t: Throwable) {
                        // A network failure, such as no connection, falls back to the same bundled
                        // list that an HTTP error uses.
                        loadPrankSoundFromRaw()
                    }
                })
        } else {
            Log.d("====>#33333333333333", "notloadPrankSound: ")
        }
    }

    /**
     * Inserts the bundled JSON list using the same id-to-background mapping as the network path.
     * It deletes nothing itself, so it relies on loadPrankSound having cleared the table first.
     */
    fun loadPrankSoundFromRaw() {
        val prankSounds =
            Utils.loadPrankSoundsFromJson(this, R.raw.prank_sound_json)
        // An empty parse result inserts nothing, which leaves the table empty.
        if (prankSounds.isNotEmpty()) {
            for (prankSound in prankSounds) {
                getPrankSoundDAO().insert(
                    PrankSound(
                        id = prankSound.id,
                        name = prankSound.name,
                        stringLsPrankDetail = convertArrayToString(prankSound.nameSound),
                        background = PrankBackground.bgPrankList[prankSound.id - 1],
                    )
                )
            }
        }
    }

    private fun showAds() {
        if(AdsManager.isShowInterSplashAds)
            Handler(Looper.getMainLooper()).postDelayed({
                AdsManager.showSplashAds(
                    this,
                    this,
                )
            }, 2000)
        else
            Handler(Looper.getMainLooper()).postDelayed({
                gotoNextScreen()
            }, 2000)
    }

    /**
     * Picks the first onboarding step not yet done, in the order language, intro, interest,
     * permission, then main. For example, language set and intro seen but welcome not opened leads
     * to InterestActivity. The permission screen is skipped once record-audio permission is
     * granted, even if it was never opened.
     */
    internal fun gotoNextScreen() {
        val intent: Intent = when {
            !FirstOpenSharePre.isSetLanguage -> Intent(
                this@SplashActivity,
                LanguageActivity::class.java
            )
            !FirstOpenSharePre.isOpenedIntro ->
                Intent(
                    this@SplashActivity,
                    IntroActivity::class.java
                )
            !FirstOpenSharePre.isOpenedWelcome ->
                Intent(
                    this@SplashActivity,
                    InterestActivity::class.java
                )
            !FirstOpenSharePre.isOpenedPermission &&
                    !getPermissionManagerInstance().isRecordAudioGranted() -> {
                Intent(this@SplashActivity, PermissionActivity::class.java)
            }
            else -> Intent(
                this@SplashActivity,
                MainActivity::class.java
            )
        }
        // CLEAR_TASK with NEW_TASK removes every activity in the task, so Back cannot return to
        // the splash screen. finish() also ends this instance.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }


    /**
     * Callback from AdsListener after an ad shown with this activity as listener is closed.
     * Navigation continues here instead of through the fetch listener path.
     */
    override fun onAdDismissed() {
        gotoNextScreen()
    }

    override fun onWaitAds() {
    }
}
