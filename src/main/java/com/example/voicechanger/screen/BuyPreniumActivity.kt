/*
 * Shows a subscription purchase screen with three Google Play Billing plans and handles buying
 * them. onCreate creates the billing client and the query params, then wires the plan buttons.
 * Once the connection reports OK, prices fill the three price TextViews and existing subscription
 * purchases are checked. The chosen plan lives in mIndexSelected (1, 2 or 3), which both the
 * Continue button and onPurchasesUpdated read. A completed purchase stores an upgrade expiry time
 * through BillingClientSetup and is acknowledged; a successful acknowledgement opens MainActivity
 * and finishes this screen.
 */
package com.example.voicechanger.screen

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.example.voicechanger.R
import com.example.voicechanger.buy_premium.BillingClientSetup
import com.example.voicechanger.screen.main.BaseActivity
import com.example.voicechanger.screen.main.MainActivity

/**
 * Implements PurchasesUpdatedListener so that results of launchBillingFlow can arrive in
 * onPurchasesUpdated below.
 */
class BuyPreniumActivity : BaseActivity(), PurchasesUpdatedListener {
    private var mBillingClient: BillingClient? = null
    /**
     * Product IDs queried from Play; plan index 1, 2 and 3 map to SUB1, SUB2 and SUB3 in that
     * order.
     */
    private val SUB1 = "voice_sub_week"
    private val SUB2 = "voice_sub_month"
    private val SUB3 = "voice_sub_year"
    /**
     * Selected plan index; it starts at 2 so that the monthly plan is chosen if the user taps
     * Continue without picking a plan.
     */
    private var mIndexSelected = 2
    /**
     * Built in initData before handleEvents runs, so launchBillingSub can reuse it safely once a
     * click arrives.
     */
    private lateinit var mSkuDetailsParamsSubs: SkuDetailsParams
    private lateinit var mListener: ConsumeResponseListener
    /**
     * Filled by handleBilling from the SkuDetails being bought and kept for the rest of the
     * activity's life.
     */
    private var mPriceAmountMicros = 0L
    private var mPriceCurrencyCode = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_prenium)
        // initData must run before handleEvents, because the Continue handler relies on
        // mBillingClient and mSkuDetailsParamsSubs already being set.
        initData()
        handleEvents()
    }

    private fun initData() {
        // initialize google play pay
        setupBillingClient()

        mSkuDetailsParamsSubs = SkuDetailsParams.newBuilder().setSkusList(listOf(SUB1, SUB2, SUB3))
            .setType(BillingClient.SkuType.SUBS).build()

        runOnUiThread {
            mBillingClient!!.querySkuDetailsAsync(
                mSkuDetailsParamsSubs
            ) { billingResult, skuDetailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Each returned SkuDetails is matched by ID to its price TextView; an ID that
                    // matches none of the three is ignored.
                    for (skuDetails in skuDetailsList!!) {
                        val skuSubs = skuDetails.sku
                        if (skuSubs == SUB1) {
                            findViewById<TextView>(R.id.txtPriceWeek).text = skuDetails.price
                        } else if (skuSubs == SUB2) {
                            findViewById<TextView>(R.id.txtPriceOneMonth).text = skuDetails.price
                        } else if (skuSubs == SUB3) {
                            findViewById<TextView>(R.id.txtPrice3Month).text = skuDetails.price
                        }
                    }
                }
            }
        }
    }

    private fun handleEvents() {
        findViewById<ImageView>(R.id.prenium_ivClose).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tvContinue).setOnClickListener {
            // Any index other than 1, 2 or 3 launches nothing.
            when (mIndexSelected) {
                1 ->
                    launchBillingSub(SUB1)
                2 ->
                    launchBillingSub(SUB2)
                3 ->
                    launchBillingSub(SUB3)
            }
        }
        findViewById<LinearLayout>(R.id.btnOneMonth).setOnClickListener {
            mIndexSelected = 2
            // Resetting first matters: it repaints every plan as unselected, and the next lines
            // then mark only the tapped plan as selected.
            resetButtonShop()
            findViewById<LinearLayout>(R.id.btnOneMonth)
                .setBackgroundResource(R.drawable.bg_item_vip_selected)
            findViewById<LinearLayout>(R.id.layoutOneMonthly)
                .setBackgroundResource(R.drawable.bg_white_vip)
            findViewById<LinearLayout>(R.id.layoutOneMonthly2)
                .setBackgroundColor(Color.TRANSPARENT)
        }
        findViewById<LinearLayout>(R.id.btnAWeek).setOnClickListener {
            mIndexSelected = 1
            resetButtonShop()
            findViewById<LinearLayout>(R.id.btnAWeek)
                .setBackgroundResource(R.drawable.bg_item_vip_selected)
            findViewById<LinearLayout>(R.id.layoutAWeek)
                .setBackgroundResource(R.drawable.bg_white_vip)
            findViewById<LinearLayout>(R.id.layoutAWeek2)
                .setBackgroundColor(Color.TRANSPARENT)
        }
        findViewById<LinearLayout>(R.id.btnThreeMonth).setOnClickListener {
            mIndexSelected = 3
            resetButtonShop()
            findViewById<LinearLayout>(R.id.btnThreeMonth)
                .setBackgroundResource(R.drawable.bg_item_vip_selected)
            findViewById<LinearLayout>(R.id.layout3Monthly)
                .setBackgroundResource(R.drawable.bg_white_vip)
            findViewById<LinearLayout>(R.id.layout3Monthly2)
                .setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Restores all three plan rows to the unselected look: the outer button and first inner layout
     * become transparent, and the second inner layout gets the grey drawable.
     */
    private fun resetButtonShop() {
        findViewById<LinearLayout>(R.id.btnOneMonth)
            .setBackgroundColor(Color.TRANSPARENT)
        findViewById<LinearLayout>(R.id.layoutOneMonthly)
            .setBackgroundColor(Color.TRANSPARENT)
        findViewById<LinearLayout>(R.id.layoutOneMonthly2)
            .setBackgroundResource(R.drawable.bg_grey_vip)

        findViewById<LinearLayout>(R.id.btnAWeek)
            .setBackgroundColor(Color.TRANSPARENT)
        findViewById<LinearLayout>(R.id.layoutAWeek)
            .setBackgroundColor(Color.TRANSPARENT)
        findViewById<LinearLayout>(R.id.layoutAWeek2)
            .setBackgroundResource(R.drawable.bg_grey_vip)

        findViewById<LinearLayout>(R.id.btnThreeMonth)
            .setBackgroundColor(Color.TRANSPARENT)
        findViewById<LinearLayout>(R.id.layout3Monthly)
            .setBackgroundColor(Color.TRANSPARENT)
        findViewById<LinearLayout>(R.id.layout3Monthly2)
            .setBackgroundResource(R.drawable.bg_grey_vip)
    }

    /**
     * Acknowledges each purchase that is PURCHASED and not yet acknowledged; a null list, pending
     * purchases and already acknowledged ones cause no action.
     */
    private fun handlePurchase(p1: List<Purchase>?) {
        if (p1 != null) {
            for (purchase in p1) {
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged) {
                        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                        mBillingClient!!.acknowledgePurchase(
                            acknowledgePurchaseParams,
                            object : AcknowledgePurchaseResponseListener {
                                // Only an OK acknowledgement leaves the screen; any other response
                                // keeps the user here with no message.
                                override fun onAcknowledgePurchaseResponse(p0: BillingResult) {
                                    if (p0.responseCode == BillingClient.BillingResponseCode.OK) {
                                        startActivity(
                                            Intent(
                                                this@BuyPreniumActivity,
                                                MainActivity::class.java
                                            )
                                        )
                                        finish()
                                    }
                                }

                            })
                    }
                }
            }
        }
    }

    private fun setupBillingClient() {
        // Passed to consumeAsync in handleAlreadyPurchase; it is set here, before the connection
        // starts, so it exists before that query's callback can run.
        mListener = ConsumeResponseListener { billingResult, p1 ->
            billingResult.responseCode
        }

        // Passes this activity, which implements PurchasesUpdatedListener, as both arguments.
        mBillingClient = BillingClientSetup.getInstance(this, this)

        mBillingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
            }

            override fun onBillingSetupFinished(p0: BillingResult) {
                if (p0.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Price loading is posted to the UI thread, while the purchase query below is
                    // issued directly from this callback.
                    runOnUiThread {
                        getPriceProduct()
                    }
                    // Checks subscriptions the account already owns; the results go to
                    // handleAlreadyPurchase.
                    mBillingClient?.queryPurchasesAsync(BillingClient.SkuType.SUBS) { _, purchasesList ->
                        handleAlreadyPurchase(purchasesList)
                    }
                }
            }

        })
    }

    /**
     * Queries details for all three IDs again and writes each price into its TextView, the same
     * mapping initData uses.
     */
    private fun getPriceProduct() {
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(SUB1, SUB2, SUB3))
            .setType(BillingClient.SkuType.SUBS).build()

        mBillingClient!!.querySkuDetailsAsync(
            params
        ) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // An empty or null list leaves the price TextViews as they are.
                if (skuDetailsList != null && skuDetailsList.size > 0) {
                    // The query callback may arrive off the main thread, so the view updates are
                    // posted back to the UI thread.
                    runOnUiThread {
                        for (skuDetails in skuDetailsList) {
                            val skuSubs = skuDetails.sku
                            if (skuSubs == SUB1) {
                                findViewById<TextView>(R.id.txtPriceWeek).text = skuDetails.price
                            } else if (skuSubs == SUB2) {
                                findViewById<TextView>(R.id.txtPriceOneMonth).text =
                                    skuDetails.price

                            } else if (skuSubs == SUB3) {
                                findViewById<TextView>(R.id.txtPrice3Month).text = skuDetails.price

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Purchases that pass the sku index test are consumed through consumeAsync, which reports to
     * mListener; a null list does nothing.
     */
    private fun handleAlreadyPurchase(purchaseList: MutableList<Purchase>?) {
        if (purchaseList != null) {
            for (purchase in purchaseList) {
                if (purchase.skus.indexOf(SUB1) > 0 || purchase.skus.indexOf(
                        SUB2
                    ) > 0 || purchase.skus.indexOf(SUB3) > 0
                ) {
                    val consumeParams =
                        ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                    mBillingClient!!.consumeAsync(consumeParams, mListener)
                }
            }
        }
    }

    /**
     * Does nothing when the client is not ready, so a Continue tap before setup finishes has no
     * effect.
     */
    private fun launchBillingSub(id: String) {
        if (mBillingClient!!.isReady) {
            mBillingClient!!.querySkuDetailsAsync(mSkuDetailsParamsSubs) { billingResult, list ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (null != list) {
                        // Fresh details are fetched on every tap, and launchBillingFlow needs the
                        // SkuDetails whose ID equals the selected one.
                        for (skus in list) {
                            if (skus.sku == id) {
                                handleBilling(skus)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun handleBilling(sku: SkuDetails) {
        // Logs the price in major units; for example, 4990000 micros / 1000000 gives 4.99,
        // followed by the currency code.
        Log.d("5555556666", "${(sku.priceAmountMicros / 1000000f).toDouble()}" + "    " + sku.priceCurrencyCode)
        mPriceAmountMicros = sku.priceAmountMicros
        mPriceCurrencyCode = sku.priceCurrencyCode
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(sku).build()
        // The outcome is delivered later to onPurchasesUpdated, not through the result returned
        // here.
        mBillingClient!!.launchBillingFlow(
            this,
            billingFlowParams
        ).responseCode
    }

    override fun onPurchasesUpdated(p0: BillingResult, p1: MutableList<Purchase>?) {
        if (p0.responseCode == BillingClient.BillingResponseCode.OK) {
            // A null list counts as not purchased; one PURCHASED entry is enough, even if others
            // are pending.
            val hasPurchased = p1?.any { purchase ->
                purchase.purchaseState == Purchase.PurchaseState.PURCHASED
            } ?: false
            if (hasPurchased) {
                // Expiry is kept in seconds since the epoch. mIndexSelected 1 adds 604800 (7
                // days), 2 adds 2592000 (30 days) and 3 adds 7776000 (90 days). All three products
                // fit in Int before they are added to the Long.
                var time = System.currentTimeMillis() / 1000
                // Uses the plan selected when the callback runs, not the SKU on the purchase
                // itself, so changing the selection during the flow changes the duration stored.
                when (mIndexSelected) {
                    1 -> {
                        time += 7 * 24 * 60 * 60
                    }
                    2 -> {
                        time += 30 * 24 * 60 * 60
                    }
                    3 -> {
                        time += 30 * 3 * 24 * 60 * 60
                    }
                }
                // The expiry time is saved before acknowledgement, so it stays stored even if
                // acknowledgePurchase later fails.
                BillingClientSetup.updateTimeUpgrade(this, time)
            }
            // Runs for every OK result, including one with no PURCHASED entries, where it
            // acknowledges nothing.
            handlePurchase(p1)
        }
    }
}
