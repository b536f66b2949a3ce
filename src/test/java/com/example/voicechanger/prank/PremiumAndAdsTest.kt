/*
 * Checks buying premium, what an active premium changes, the minimum gap between ads, the
 * welcome-back screen and push notifications under Robolectric. Premium is read back through
 * BillingClientSetup.isUpgraded. The tests set it either by calling onPurchasesUpdated directly or
 * by writing an expiry time in seconds with updateTimeUpgrade. Ad timing is steered by setting the
 * AdsManager gap and last-shown fields relative to now, so each check falls clearly on one side of
 * a gap. Where the ads SDK would otherwise have to answer, private fields are set by reflection.
 */
package com.example.voicechanger.prank

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.example.voicechanger.Notification.MyFirebaseMessageService
import com.example.voicechanger.R
import com.example.voicechanger.ads.AdsManager
import com.example.voicechanger.ads.AppOpenManager
import com.example.voicechanger.ads.Constants
import com.example.voicechanger.ads.welcome.WelcomeBackActivity
import com.example.voicechanger.buy_premium.BillingClientSetup
import com.example.voicechanger.screen.BuyPremiumActivity
import com.example.voicechanger.screen.main.MainActivity
import com.example.voicechanger.screen.main.SplashActivity
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.internal.ads.zzrm
import com.google.android.gms.internal.ads.zzvx
import com.google.firebase.messaging.RemoteMessage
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
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Issue 12: buying premium, what premium changes, the ad gap, welcome back and push messages. */
@RunWith(RobolectricTestRunner::class)
class PremiumAndAdsTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Seconds since the epoch, the unit that the premium expiry and the ad timestamps are compared
     * in.
     */
    private val now get() = System.currentTimeMillis() / 1000

    // The screen's auto-scroll reposts itself at once, so the main looper is never idled here.
    private fun buyScreen() = Robolectric.buildActivity(BuyPremiumActivity::class.java).create().start().resume().get()

    @Test
    fun storeUnavailableLeavesTheUserFree() {
        val activity = buyScreen()
        // The buy click ends without any purchase: premium stays off and no screen is opened.
        activity.findViewById<View>(R.id.btnBuyPremium).performClick()
        assertFalse(BillingClientSetup.isUpgraded(app))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun closingTheScreenStopsItsAutoScroll() {
        // Takes the screen through its whole lifecycle; afterwards the main looper must drain. The
        // 10,000 single tasks cap the loop, so a callback that keeps reposting itself leaves the
        // looper busy and the assertion fails.
        Robolectric.buildActivity(BuyPremiumActivity::class.java).create().start().resume().pause().stop().destroy()
        val looper = shadowOf(Looper.getMainLooper())
        repeat(10_000) { if (!looper.isIdle) looper.runOneTask() }
        assertTrue(looper.isIdle)
    }

    @Test
    fun aPurchaseStoresTheChosenPlanAndExpires() {
        val activity = buyScreen()
        // The plan chosen before the purchase arrives decides the length of the expiry.
        activity.findViewById<View>(R.id.layoutSubMonth).performClick()
        val purchase = Purchase("""{"orderId":"o1","productId":"voice_sub_month_new","purchaseState":0,"purchaseToken":"t1","acknowledged":false}""", "sig")
        activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), mutableListOf(purchase))
        assertTrue(BillingClientSetup.isUpgraded(app))
        val expiry = app.getSharedPreferences("BILLING", Context.MODE_PRIVATE).getLong("TIME_UPGRADE", 0)
        // Monthly plan: the expiry is now plus 30 days, which is 2,592,000 seconds, with up to a
        // minute of slack.
        assertTrue(Math.abs(expiry - (now + 30 * 24 * 3600)) < 60)

        // An expiry one second in the past already turns premium off.
        BillingClientSetup.updateTimeUpgrade(app, now - 1)
        assertFalse(BillingClientSetup.isUpgraded(app))
    }

    @Test
    fun anAdWithinTheGapIsSkippedAndAllowedAfterIt() {
        // With both gaps at 30 s, an ad shown 5 s ago is inside the gap and one shown 31 s ago is
        // past it.
        AdsManager.distanceTimeShowSameAds = 30
        AdsManager.distanceTimeShowOtherAds = 30
        AdsManager.lastTimeShowAds = now - 5
        assertFalse(AdsManager.isGapPassed(Constants.TYPE_ADS_INTER))
        AdsManager.lastTimeShowAds = now - 31
        assertTrue(AdsManager.isGapPassed(Constants.TYPE_ADS_INTER))

        // After an ad of the other kind only the shorter gap applies.
        AdsManager.distanceTimeShowOtherAds = 15
        // lastTimeShowAds is written after each onAdShown, so the test controls the age. At 20 s
        // it clears the 15 s gap after an open ad but not the 30 s gap after an interstitial.
        AdsManager.onAdShown(Constants.TYPE_ADS_OPEN)
        AdsManager.lastTimeShowAds = now - 20
        assertTrue(AdsManager.isGapPassed(Constants.TYPE_ADS_INTER))
        AdsManager.onAdShown(Constants.TYPE_ADS_INTER)
        AdsManager.lastTimeShowAds = now - 20
        assertFalse(AdsManager.isGapPassed(Constants.TYPE_ADS_INTER))
    }

    @Test
    fun premiumSkipsTheOpenAdOfWelcomeBack() {
        var adAsked = false
        fun welcome(): WelcomeBackActivity {
            val activity = Robolectric.buildActivity(WelcomeBackActivity::class.java).setup().get()
            AdsManager.appOpenManager.setOpenAdsListener(object : AppOpenManager.OpenAdsListener {
                override fun dismissAds() { adAsked = true }
            })
            // Gives the screen 1.5 s of main-looper time to act. A free user triggers the open-ad
            // flow, seen through dismissAds, and the screen stays; a premium user gets no ad and
            // the screen finishes.
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
            return activity
        }
        val free = welcome()
        assertTrue(adAsked)
        assertFalse(free.isFinishing)

        adAsked = false
        // An expiry an hour ahead makes the user premium for the second run.
        BillingClientSetup.updateTimeUpgrade(app, now + 3600)
        val premium = welcome()
        assertFalse(adAsked)
        assertTrue(premium.isFinishing)
    }

    @Test
    fun returningFromTheBackgroundOpensWelcomeBackOnceTheGapHasPassed() {
        // The host starts the manifest's providers with the process; Robolectric waits for a client.
        app.contentResolver.acquireContentProviderClient("com.example.voicechanger.lifecycle-process")!!.close()
        // A loaded app-open ad: the ads SDK never answers a load here.
        AppOpenManager::class.java.getDeclaredField("appOpenAd").apply { isAccessible = true }
            .set(AdsManager.appOpenManager, object : AppOpenAd() {
                override fun zzdr(): zzvx? = null
                override fun zza(callback: zzrm?) {}
            })
        AdsManager.isReadyShowOpenAds = true
        AdsManager.distanceTimeShowOtherAds = 15
        // Sends the home screen to the background for a second and brings it back, then returns
        // the class name of whatever activity the return started, or null.
        fun awayAndBack(): String? {
            val home = Robolectric.buildActivity(MainActivity::class.java).setup()
            home.pause().stop()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            home.restart().resume()
            val opened = shadowOf(home.get()).nextStartedActivity?.component?.className
            home.pause().stop().destroy()
            return opened
        }
        AdsManager.lastTimeShowAds = now - 20
        assertEquals(WelcomeBackActivity::class.java.name, awayAndBack())
        // The first return just showed an ad, so a second return straight after it falls inside
        // the gap and opens nothing.
        assertNull("right after an ad", awayAndBack())
        AdsManager.lastTimeShowAds = now - 20
        // The last ad is 20 s ago again, so only premium can be what stops welcome back here.
        BillingClientSetup.updateTimeUpgrade(app, now + 3600)
        assertNull("premium", awayAndBack())
    }

    @Test
    fun eachResumeKeepsOneAppCloseObserver() {
        val lifecycle = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val observers = lifecycle.observerCount
        // Two pause and resume cycles must leave the process lifecycle's observer count unchanged,
        // so no resume adds an extra observer.
        home.pause().resume().pause().resume()
        assertEquals(observers, lifecycle.observerCount)
    }

    @Test
    fun aReceivedMessageIsShownAndOpensTheApp() {
        val service = Robolectric.setupService(MyFirebaseMessageService::class.java)
        // The message carries only data fields; the title shown on the notification comes from its
        // title entry.
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").addData("title", "Hello").addData("message", "New sounds").build())
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("notification_channel", notification.channelId)
        assertEquals("Hello", shadowOf(notification).contentTitle)
        assertEquals(SplashActivity::class.java.name,
            shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }
}
