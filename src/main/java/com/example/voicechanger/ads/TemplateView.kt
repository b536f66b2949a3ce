/*
 * Inflates one of several native-ad layouts into a FrameLayout and binds a UnifiedNativeAd's
 * headline, body, call-to-action, icon and optional media to its UnifiedNativeAdView.
 * loadNativeAdsSuspend hides the template on the main thread and requests one ad through AdLoader.
 * A loaded ad goes to setNativeAd, which makes the template visible, and a failed load keeps it
 * hidden. The chosen layout must hold native_ad_view, primary, cta and icon, while body and
 * media_view may be absent.
 */
package com.example.voicechanger.ads

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.example.voicechanger.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The native-ad slot of a screen: the gnt template named by gnt_template_type, bound to a loaded
 * UnifiedNativeAd, or hidden when none loads.
 */
class TemplateView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val nativeAdView: UnifiedNativeAdView

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.TemplateView)
        // With no gnt_template_type attribute set, the medium template layout is used.
        val layout = a.getResourceId(R.styleable.TemplateView_gnt_template_type, R.layout.gnt_medium_template_view)
        a.recycle()
        LayoutInflater.from(context).inflate(layout, this)
        nativeAdView = findViewById(R.id.native_ad_view)
    }

    fun setNativeAd(ad: UnifiedNativeAd) {
        val headline = findViewById<TextView>(R.id.primary)
        val body = findViewById<TextView>(R.id.body)
        val cta = findViewById<Button>(R.id.cta)
        val icon = findViewById<ImageView>(R.id.icon)
        headline.text = ad.headline
        body?.text = ad.body
        cta.text = ad.callToAction
        // A missing icon leaves the image empty and hides the view rather than showing a blank
        // square.
        icon.setImageDrawable(ad.icon?.drawable)
        icon.isVisible = ad.icon != null
        nativeAdView.headlineView = headline
        nativeAdView.bodyView = body
        nativeAdView.callToActionView = cta
        nativeAdView.iconView = icon
        // Only layouts that contain a media_view register one; smaller templates skip it.
        findViewById<MediaView>(R.id.media_view)?.let { nativeAdView.mediaView = it }
        nativeAdView.setNativeAd(ad)
        // The slot becomes visible only here, after binding, so a pending or failed load never
        // shows an empty template.
        isVisible = true
    }
}

/**
 * Loads one native ad for the template; the template is hidden until one arrives, and stays
 * hidden when none does.
 */
suspend fun loadNativeAdsSuspend(context: Context, idAds: Int, template: TemplateView) =
    withContext(Dispatchers.Main) {
        // Hidden first, so the slot stays invisible while the request runs.
        template.isVisible = false
        AdLoader.Builder(context, context.getString(idAds))
            .forUnifiedNativeAd { template.setNativeAd(it) }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    template.isVisible = false
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }
