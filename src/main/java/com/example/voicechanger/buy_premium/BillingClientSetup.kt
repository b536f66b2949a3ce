package com.example.voicechanger.buy_premium

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * The Play Billing client of the premium screens, and the stored premium expiry (seconds).
 */
object BillingClientSetup {
    private const val PREFS = "BILLING"
    private const val TIME_UPGRADE = "TIME_UPGRADE"

    fun getInstance(context: Context, listener: PurchasesUpdatedListener): BillingClient =
        BillingClient.newBuilder(context).setListener(listener).enablePendingPurchases().build()

    fun updateTimeUpgrade(context: Context, time: Long) {
        // Time is in seconds, matching isUpgraded. apply writes asynchronously.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(TIME_UPGRADE, time).apply()
    }

    /** True while the stored expiry lies ahead. */
    @JvmStatic
    fun isUpgraded(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(TIME_UPGRADE, 0) >
                /**
                 * For example, a stored value of 1000 means premium while the time is below 1000
                 * s. The default of 0 means never upgraded.
                 */
                System.currentTimeMillis() / 1000
}
