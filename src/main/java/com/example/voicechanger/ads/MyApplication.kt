/*
 * Sets up process-wide state when the app starts. It stores itself for static lookup, attaches an
 * AppOpenManager to AdsManager, starts the Adjust SDK in production mode, and registers callbacks
 * that forward activity resume and pause to Adjust.
 */
package com.example.voicechanger.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel

class MyApplication: Application() {
    companion object {
        var myApplication: MyApplication? = null

        /**
         * Returns the object stored by onCreate; if onCreate has not run yet, a new MyApplication
         * is built and cached instead.
         */
        val instance: MyApplication
            get() = myApplication
                ?: MyApplication().also { myApplication = it }
    }

    override fun onCreate() {
        super.onCreate()
        // Set before AppOpenManager is built, so any lookup through instance during that setup
        // finds this object.
        myApplication = this
        AdsManager.appOpenManager = AppOpenManager(this)

        val environment = AdjustConfig.ENVIRONMENT_PRODUCTION
        val config = AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", environment)
        config.setLogLevel(LogLevel.VERBOSE)
        config.setPreinstallTrackingEnabled(true)
        Adjust.onCreate(config)
        // Registered after Adjust.onCreate, so forwarded resume and pause calls reach a configured
        // SDK.
        registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
    }

    /**
     * Only resume and pause are forwarded; the other lifecycle events are ignored.
     */
    private class AdjustLifecycleCallbacks : ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }
}
