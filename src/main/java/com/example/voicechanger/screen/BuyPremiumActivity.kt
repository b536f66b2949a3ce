/*
 * Shows a subscription purchase screen with week, month and year plans, an auto-scrolling image
 * strip, and a Google Play Billing connection. onCreate sets the language, builds the views and
 * image list, connects billing and wires the click listeners, in that order. Once billing
 * connects, the three plan prices are fetched into their labels and existing subscriptions are
 * looked up. The buy button re-queries product details and launches the billing flow for the plan
 * in mIndexSelected. Play returns the result to onPurchasesUpdated, which stores an expiry time,
 * acknowledges the purchase and returns to MainActivity.
 */
package com.example.voicechanger.screen

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.example.voicechanger.R
import com.example.voicechanger.adapter.ImageScrollPremiumAdapter
import com.example.voicechanger.buy_premium.BillingClientSetup
import com.example.voicechanger.screen.main.MainActivity
import com.example.voicechanger.util.ChangeLanguage
import kotlinx.android.synthetic.main.activity_buy_premium.*

class BuyPremiumActivity : AppCompatActivity(), PurchasesUpdatedListener {
    // Assigned in setupBillingClient; launchBillingSub checks isReady before using it, so taps
    // before the connection finishes do nothing.
    private lateinit var mBillingClient: BillingClient
    // These three ids are both queried for details and compared with productId to choose which
    // price label a result fills.
    private val SUB_WEEK = "voice_sub_week"
    private val SUB_MONTH = "voice_sub_month_new"
    private val SUB_YEAR = "voice_sub_year"
    // 1 = week, 2 = month, 3 = year; it starts at 3, so tapping buy without choosing a plan
    // launches the yearly product.
    private var mIndexSelected: Int = 3
    // Built in getPriceProduct once billing connects and reused by launchBillingSub for its own
    // query.
    private lateinit var queryProductDetailsParams: QueryProductDetailsParams
    private lateinit var imageScrollAdapter: ImageScrollPremiumAdapter
    private lateinit var listImage: ArrayList<Int>
    // Both scroll runnables post to this handler, and onDestroy clears it, which is the only thing
    // that stops them.
    private val handler = Handler()


    /***
     *  thực hiện trạng thái hóa đơn
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Canceled or failed results, and OK results with a null list, do nothing here.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            if (purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
                // Expiry in epoch seconds: now plus 604800 for week, 2592000 for month or 31536000
                // for year; mIndexSelected is read when the callback arrives, not when buy was
                // tapped.
                var updateTime = System.currentTimeMillis() / 1000
                when (mIndexSelected) {
                    1 -> updateTime += 7 * 24 * 3600.toLong()
                    2 -> updateTime += 30 * 24 * 3600.toLong()
                    3 -> updateTime += 365 * 24 * 3600.toLong()
                }
                BillingClientSetup.updateTimeUpgrade(this, updateTime)
            }

            // Runs for every OK result, even when nothing is in the PURCHASED state;
            // handlePurchase then skips those entries itself.
            handlePurchase(purchases)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Language is applied before setContentView so the inflated layout and the getString calls
        // use it.
        ChangeLanguage.setLanguageForApp(this)
        setContentView(R.layout.activity_buy_premium)

        // initView must follow setContentView because it reaches the layout's synthetic views, and
        // handleEvents relies on the same views.
        initView()
        initData()
        handleEvents()
    }

    private fun initView() {
//        Màu trạng thái
        this.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        this.window.statusBarColor =
            ContextCompat.getColor(applicationContext, R.color.color_transparent_white)

//        xử lý List ảnh
        listImage = ArrayList<Int>().apply {
            add(R.drawable.scroll_1)
            add(R.drawable.scroll_2)
            add(R.drawable.scroll_3)
            add(R.drawable.scroll_4)
            add(R.drawable.scroll_5)
        }
        imageScrollAdapter = ImageScrollPremiumAdapter(this, listImage)
        rvScrollImage.adapter = imageScrollAdapter

        // Both runnables run on one handler and scroll the same RecyclerView at once.
        autoScroll()
        autoScrollAnother()
    }


    // Steps count through 1..itemCount and wraps; with 5 items it scrolls to 1, 2, 3, 4, 5, then
    // count resets to 0 and the next run scrolls to 1 again.
    private fun autoScroll() {
        val runnable = object : Runnable {
            var count = 0


            override fun run() {
                if (count > 500) {
                    count = 0
                }

                if (count == imageScrollAdapter.itemCount) {
                    count = 0
                }

                // With an empty adapter count equals itemCount (0) and resets, then 0 < 0 fails,
                // so the runnable is not reposted and this loop stops.
                if (count < imageScrollAdapter.itemCount) {
                    rvScrollImage.smoothScrollToPosition(++count)
                    // A delay of 0 queues the next step right behind the current message, so it
                    // repeats on every pass of the main loop.
                    handler.postDelayed(this, 0)
                }
            }
        }

        handler.postDelayed(runnable, 0)
    }


    // scrollCount is captured by the runnable and persists across runs; unlike autoScroll, this
    // loop never stops on its own.
    private fun autoScrollAnother() {
        var scrollCount = 0
        val runnable = object : Runnable {
            override fun run() {
                rvScrollImage.smoothScrollToPosition(scrollCount++)
                // Doubles the list when the scroll comes within 4 of the end; with 5 items this
                // fires at scrollCount 1 (list becomes 10), then at 6 (20), and so on.
                if (scrollCount == imageScrollAdapter.itemCount - 4) {
                    listImage.addAll(listImage)
                    imageScrollAdapter.notifyDataSetChanged()
                }
                handler.postDelayed(this, 0)
                // Resetting above 1000 restarts the walk from position 0 while the list keeps its
                // grown size.
                if (scrollCount > 1000) {
                    scrollCount = 0
                }
            }
        }
        handler.postDelayed(runnable, 0)
    }

    override fun onDestroy() {
        // Passing null removes every pending post from both scroll loops so none runs against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


    private fun initData() {
        setupBillingClient()
    }

    private fun handleEvents() {
        ivClose.setOnClickListener {
            onBackPressed()
        }

        // Index values outside 1 to 3 match no branch, so nothing is launched.
        btnBuyPremium.setOnClickListener {
            when (mIndexSelected) {
                1 -> launchBillingSub(SUB_WEEK)
                2 -> launchBillingSub(SUB_MONTH)
                3 -> launchBillingSub(SUB_YEAR)
            }
        }

//        lắng nghe khi ch ọn layout week
        layoutSubWeek.setOnClickListener {
            mIndexSelected = 1
            setLayoutChoose(tvPriceWeek, layoutSubWeek, rdWeek)
        }

//        lắng nghe khi ch ọn layout month

        layoutSubMonth.setOnClickListener {
            mIndexSelected = 2
            setLayoutChoose(tvPriceMonth, layoutSubMonth, rdMonth)
        }

//        lắng nghe khi ch ọn layout year

        layoutSubYear.setOnClickListener {
            mIndexSelected = 3
            setLayoutChoose(tvPriceYear, layoutSubYear, rdYear)
        }

    }

    /***
     shop
     */
    private fun resetButtonShop() {
        val color = getColor(R.color.color_gray_9B9B9B)
        tvPriceWeek.setTextColor(color)
        tvPriceMonth.setTextColor(color)
        tvPriceYear.setTextColor(color)

        // Resource id 0 removes the background, clearing the bg_choose_price highlight.
        layoutSubWeek.setBackgroundResource(0)
        layoutSubMonth.setBackgroundResource(0)
        layoutSubYear.setBackgroundResource(0)

        rdWeek.isChecked = false
        rdMonth.isChecked = false
        rdYear.isChecked = false

        getColorStateList(R.color.color_gray_9B9B9B).apply {
            rdWeek.buttonTintList = this
            rdMonth.buttonTintList = this
            rdYear.buttonTintList = this
        }
    }

    private fun setLayoutChoose(tvPrice: TextView, container: View, rd: RadioButton) {
        resetButtonShop()

        tvPrice.setTextColor(getColor(R.color.black))
        container.setBackgroundResource(R.drawable.bg_choose_price)
        rd.isChecked = true
        rd.buttonTintList = getColorStateList(R.color.color_primary)
    }

    // khi kết nối thành công
    private fun setupBillingClient() {
        // The activity is passed as PurchasesUpdatedListener, which is how purchase results reach
        // onPurchasesUpdated.
        mBillingClient = BillingClientSetup.getInstance(this, this)
        mBillingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Price labels are changed only through runOnUiThread, since they are views.
                    runOnUiThread {
                        getPriceProduct()
                    }
                    /*khi mở ra lên kiểm tra sản phẩm đối mua chưa
                     * queyr
                     * xem sản phẩm chưa được mua không
                     * */
                    mBillingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS).build()
                    ) { _, list ->
                        Log.d("6666666", list.size.toString())
                        // Only a non-empty list of subscriptions is passed to
                        // handleAlreadyPurchase.
                        if (list.size > 0) {
//                                đưa ra trạng thái đã mua rồi
                            handleAlreadyPurchase(list)
                        }
                    }


                }


            }

            // No reconnect is attempted here; after a disconnect isReady turns false and
            // launchBillingSub ignores taps.
            override fun onBillingServiceDisconnected() {

            }
        })
    }

    // lấy giá tiền của sản phẩ
    private fun getPriceProduct() {
        // One request covers all three subscription ids; the reply holds one ProductDetails per id
        // the store knows.
        queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(SUB_WEEK)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                    QueryProductDetailsParams.Product
                        .newBuilder()
                        .setProductId(SUB_MONTH)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                    QueryProductDetailsParams.Product
                        .newBuilder()
                        .setProductId(SUB_YEAR)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                )
            ).build()

        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams) { _, productDetailsList ->
            Log.d("5555555555", "ggggggggggggg  " + productDetailsList.size)
            runOnUiThread {
                for (product in productDetailsList) {
                    runOnUiThread {
                        val productDetails = product

                        // Takes the first offer's first pricing phase; a product with no offer
                        // details makes the !! throw.
                        val formatPrice = productDetails.subscriptionOfferDetails
                            ?.get(0)
                            ?.pricingPhases!!
                            .pricingPhaseList[0]
                            ?.formattedPrice

                        // Ids other than the three constants are ignored; each label reads price,
                        // a slash and a localized period string.
                        when (product.productId) {
                            SUB_WEEK -> tvPriceWeek.text =
                                "$formatPrice/${getString(R.string.txt_weekly_month)}"

                            SUB_MONTH -> tvPriceMonth.text =
                                "$formatPrice/${getString(R.string.txt_monthly_year)}"

                            SUB_YEAR -> tvPriceYear.text =
                                "$formatPrice/${getString(R.string.txt_yearly_purchase)}"
                        }
                    }
                }
            }
        }

    }

    /* tiêu thụ sản phẩm đã mua
        *      * */
    private fun handleAlreadyPurchase(list: MutableList<Purchase>?) {
        // tiêu thụ sản phẩm đã mau.
        val listener = ConsumeResponseListener { billingResult, _ ->
            when (billingResult.responseCode) {
                // The consume result is not acted on in any case.
                BillingClient.BillingResponseCode.OK -> {

                }
            }
        }

        if (list != null) {
            for (purchase in list) {
                // A purchase is consumed only when one of the three ids sits at an index above 0
                // in its products list.
                if (purchase.products.indexOf(SUB_WEEK) > 0 ||
                    purchase.products.indexOf(SUB_MONTH) > 0 ||
                    purchase.products.indexOf(SUB_YEAR) > 0
                ) {
                    mBillingClient.consumeAsync(
                        ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                            .build(), listener
                    )
                }
            }
        }
    }

    // bước tạo hoá đơn ra

    /*** đầu tiên phải có sản phẩm thì mới tạo được hóa đơn
     */
    private fun launchBillingSub(productId: String) {
        // When not ready the tap is dropped without a message.
        if (mBillingClient.isReady) {
            // Details are fetched again rather than cached, and the product whose id matches is
            // passed on to handleBilling.
            mBillingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, list ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    for (product in list) {
                        if (product.productId == productId) {
                            handleBilling(product)
                        }
                    }
                }
            }
        }
    }


    /*** tạo hoá đơn
     */
    private fun handleBilling(productDetails: ProductDetails) {
        // Uses the first offer's token; if the product has no offers, toString turns the null into
        // the text "null".
        val params = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(
                    productDetails.subscriptionOfferDetails?.get(0)?.offerToken.toString()
                )
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(params)
            .build()

        // thực hiện flow tạo hóa đơn ra
        runOnUiThread {
            // Posted to the UI thread because this runs from the product-details callback and
            // launchBillingFlow needs the activity.
            mBillingClient.launchBillingFlow(this@BuyPremiumActivity, billingFlowParams)
        }

    }


    /*** thực hiện purchase xem mua chưa
     */
    private fun handlePurchase(purchases: List<Purchase>?) {
        // Only purchases in the PURCHASED state that are not yet acknowledged are handled; pending
        // ones and already acknowledged ones are skipped without navigating.
        if (purchases != null) {
            for (purchase in purchases) {
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged) {
                        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                // Inside this lambda this still means the activity; MainActivity
                                // opens and this screen closes only after an OK acknowledgement.
                                startActivity(Intent(this, MainActivity::class.java))
                                finish()
                            }
                        }
                    }

                }
            }
        }


    }
}
