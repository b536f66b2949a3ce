/*
 * Collects app-wide helpers in one singleton: analytics and revenue events for Firebase Analytics
 * and Adjust, dialog builders, store, share and mail intents, media duration and MediaStore
 * lookups, keyboard, volume and connectivity checks, and JSON or asset loading. Its only shared
 * state serves the welcome-back flow. A process lifecycle observer registered by
 * showWelcomeBackScreen sets onShow when the app stops and the latest package resumed in the past
 * ten seconds is not this app. The next call to showWelcomeBackScreen reads onShow, checks
 * AdsManager timing and the purchase and ads-enabled gates, opens WelcomeBackActivity, and records
 * the time through restartTime.
 */
package com.example.voicechanger.ads

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toDrawable
import androidx.core.view.get
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.example.voicechanger.R
import com.example.voicechanger.ads.welcome.WelcomeBackActivity
import com.example.voicechanger.buy_premium.BillingClientSetup
import com.example.voicechanger.database.model.PrankSoundSever
import com.example.voicechanger.extensions.getDeviceAudioManager
import com.example.voicechanger.extensions.strFormatDuration
import com.example.voicechanger.util.FileDirectory
import com.example.voicechanger.util.FileUtils
import com.example.voicechanger.util.PathPreferences
import com.example.voicechanger.util.SharePref
import com.google.android.gms.ads.AdSize
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.willy.ratingbar.ScaleRatingBar
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object Utils {
    /**
     * Set to true by the ON_STOP observer in showWelcomeBackScreen. Cleared by
     * showWelcomeBackScreen after it has handled a return, and by restartTime.
     */
    var onShow: Boolean = false
    /**
     * Holds the observer currently added to the process lifecycle, so the next
     * showWelcomeBackScreen call can remove it before adding its own.
     */
    private var appCloseObserver: LifecycleEventObserver? = null
    /**
     * Event token passed to setTrackRevenueByAdjust for every ad revenue report made through
     * setTrackAdRevenueByAdjust.
     */
    const val AD_IMPRESSION = "YOUR_ADJUST_EVENT_TOKEN"

    /**
     * Input filter for text fields. Returning "" drops the inserted text, and returning null keeps
     * it unchanged. The test asks whether the blocked set contains the inserted text as a whole,
     * so typing "#" gives "" and the character is not added.
     */
    var filter = InputFilter { source, _, _, _, _, _ ->
        if (source != null && blockCharacterSet.contains(source.toString())) {
            return@InputFilter ""
        }
        return@InputFilter null
    }

    /**
     * A const val, so it is inlined and the filter above can use it even though it is declared
     * later.
     */
    private const val blockCharacterSet = "~#^|$%&*!/"

    fun setTrackAdClickEvent(
        context: Context,
        adFormat: String,
        adUnitId: String = "",
        adUnitName: String = "",
    ) {
        // The ad unit id and name are added only when both are non-empty. The format is always
        // sent.
        val bundle = Bundle()
        if (adUnitId != "" && adUnitName != "") {
            bundle.putString("admob_ad_unit_id", adUnitId)
            bundle.putString("admob_ad_unit_name", adUnitName)
        }
        bundle.putString("admob_ad_format", adFormat)
        FirebaseAnalytics.getInstance(context).logEvent("admob_ad_click", bundle)
    }

    fun onCreateDialog(
        mContext: Context,
        layoutRs: Int,
        isCanceledOnTouchOutside: Boolean = true,
        isFullScreen: Boolean = false,
    ): Dialog {
        // Callers must call show() themselves. Every window call below uses !!, relying on a
        // Dialog having a window once its content is set.
        val dialog = Dialog(mContext)
        dialog.setContentView(layoutRs)
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
        // Full screen fills both dimensions. Otherwise the dialog spans the width, wraps its
        // height and takes the DialogTheme window animations.
        if (isFullScreen) {
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.window!!.attributes.windowAnimations = R.style.DialogTheme
        }
        // A transparent window background lets the layout's own shapes and corners show instead of
        // the default dialog frame.
        dialog.window!!.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
        return dialog
    }

    fun onCreateBottomSheetDialog(
        context: Context?,
        layout: Int,
        isCanceledOnTouchOutside: Boolean = true,
    ): Dialog {
        // Same setup as onCreateDialog, but the dialog is pinned to the bottom edge. A null
        // context throws here.
        val dialog = Dialog(context!!)
        dialog.setContentView(layout)
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.window!!.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
        return dialog
    }

    fun loadNativeAds(
        context: Context,
        template: TemplateView,
        idAds: Int,
        isShowAdsNative: Boolean = true,
    ) {
        // Native ads load only if all four gates pass: no premium purchase, the AdsManager flag,
        // the caller's flag and the user's ads-enabled preference. Otherwise the template is
        // hidden so it takes no space.
        if (BillingClientSetup.isUpgraded(context).not()
            && AdsManager.getIsShowNativeAds()
            && isShowAdsNative && SharePref(context).isEnableAds()
        ) {
            // The suspend loader runs on the IO dispatcher in a fresh scope that is not tied to
            // any lifecycle.
            CoroutineScope(Dispatchers.IO).launch {
                loadNativeAdsSuspend(context, idAds, template)
            }
        } else {
            template.isVisible = false
        }
    }

    fun getLanguageCode(context: Context): String {
        val preferences: SharedPreferences =
            context.getSharedPreferences("VoiceChanger", AppCompatActivity.MODE_PRIVATE)

        // Falls back to "en" when no language has been saved.
        return preferences.getString(Constants.KEY_LANG, "en").toString()
    }

    fun setTrackEvent(context: Context, key: String, value: String) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        bundle.putString(key, value)
        // The key serves as both the event name and its single parameter name.
        firebaseAnalytics.logEvent(key, bundle)
    }

    fun changeStatusBarColor(activity: Activity, color: Int) {
        val window = activity.window
        // The translucent flag must be cleared and system-bar background drawing enabled for
        // statusBarColor to take effect. The color argument is a resource id resolved with
        // ContextCompat.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(activity, color)
    }

    fun goToCHPlay(context: Context) {
        val appPackageName = context.packageName
        try {
            // Tries the Play Store app through the market scheme first. If no activity handles it,
            // the same listing opens as a web URL.
            context.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=$appPackageName")))
        } catch (anfe: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
        }
    }

    private fun setTrackRevenueByAdjust(tokenEvent: String, revenue: Long, currency: String) {
        val event = AdjustEvent(tokenEvent)
        // Revenue arrives in micro-units and is divided by one million, so 1,500,000 becomes 1.5
        // in the given currency.
        event.setRevenue((revenue / 1000000f).toDouble(), currency)
        Adjust.trackEvent(event)
    }

    fun setTrackAdRevenueByAdjust(revenue: Long, currency: String) {
        // Reports the same amount twice: once as AdMob ad revenue and once as a plain revenue
        // event under AD_IMPRESSION.
        val adRevenue = AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB)
        adRevenue.setRevenue((revenue / 1000000f).toDouble(), currency)
        Adjust.trackAdRevenue(adRevenue)
        setTrackRevenueByAdjust(AD_IMPRESSION, revenue, currency)
    }

    fun setTrackEventByAdjust(tokenEvent: String) {
        val event = AdjustEvent(tokenEvent)
        Adjust.trackEvent(event)
    }

    fun openLink(context: Context, url: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            val intent = Intent(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            }
        }
    }

    private fun getAdSize(activity: Activity): AdSize {
        val outMetrics = activity.resources.displayMetrics

        val widthPixels = outMetrics.widthPixels.toFloat()
        val density = outMetrics.density

        // Converts pixel width to dp for the adaptive banner. For example, 1080 px at density 2.75
        // gives 392 dp.
        val adWidth = (widthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
    }

    fun hasMicrophone(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)
    }

    fun shareApp(context: Context) {
        try {
            // The message is the share deep link. The chooser lets the user pick the target app.
            // Any exception is caught and nothing is shown.
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.txt_share_app))
            val shareMessage = Constants.DEEP_LINK_SHARE
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            context.startActivity(Intent.createChooser(intent, "choose one"))
        } catch (ex: Exception) {
            ex.toString()
        }
    }

    fun sendEmail(context: Context) {
        // ACTION_SENDTO with a mailto URI limits the handlers to mail apps. The subject is the
        // feedback string followed by the app name.
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf("support@voiceapp.example"))
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.txt_feedback_app) + "VoiceChanger")
            putExtra(Intent.EXTRA_TEXT, context.getString(R.string.txt_write_your_feedback_here))
        }
        try {
            context.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(context, "", Toast.LENGTH_SHORT)
                .show()
        }
    }

    fun deleteFileRecord(mContext: Context) {
        // Rebuilds the recording path from the record folder and the saved file name plus ".mp3".
        // It has to match the path the file was written under.
        val path =
            FileDirectory.folderRecordAndText.path + "/" + PathPreferences.fileName + ".mp3"
        FileUtils(mContext).deleteByPath(path)
    }

    fun deleteFileVideo(mContext: Context) {
        // Deletes whatever path PathPreferences currently holds for the video.
        val pathVideo: String = PathPreferences.pathVideo
        FileUtils(mContext).deleteByPath(pathVideo)
    }

    fun getStrMediaDuration(path: String): String {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        return try {
            mediaMetadataRetriever.setDataSource(path)
            // A missing duration makes the !! throw, which falls into the catch and yields
            // "00:00". release runs either way.
            val duration = mediaMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
                .toLong()
            strFormatDuration(duration)
        } catch (e: Exception) {
            "00:00"
        } finally {
            mediaMetadataRetriever.release()
        }
    }

    @Throws(IOException::class)
    fun getMediaDurationLong(path: String): Long {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        return try {
            // Returns 0 when the source cannot be read, when no duration is stored (the !! throws
            // NullPointerException) or when the value is not a number, because all of these are
            // RuntimeExceptions. Otherwise it returns the duration in milliseconds.
            mediaMetadataRetriever.setDataSource(path)
            mediaMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
                .toLong()
        } catch (e: RuntimeException) {
            0
        } finally {
            mediaMetadataRetriever.release()
        }
    }

    fun isOnline(context: Context): Boolean {
        val connMgr: ConnectivityManager =
            context.getSystemService(AppCompatActivity.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Counts as online when there is an active network and the system reports capabilities for
        // it. No specific capability is checked.
        return connMgr.activeNetwork != null && connMgr.getNetworkCapabilities(connMgr.activeNetwork) != null
    }

    fun getCurrentVolumePercentage(context: Context): Int {
        val audioManager = context.getDeviceAudioManager()
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Integer math on the music stream truncates. For example, volume 7 of 15 gives 700 / 15 =
        // 46.
        return currentVolume * 100 / maxVolume
    }

    /**
     * Use the following function to hide the keyboard in an app
     */
    fun hideKeyboardFrom(context: Context, view: View) {
        val imm =
            context.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the keyboard unconditionally for the window the view belongs to.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun openKeyboardFrom(context: Context, view: View) {
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager!!.showSoftInput(view, 0)
    }

    fun getFilePathToMediaID(songPath: String, context: Context, typeMedia: String): Long {
        val cr = context.contentResolver
        // Searches the external Files table for a row whose data column equals the given path.
        // VIDEO selects the video constant, and any other type uses the audio one.
        val uri = MediaStore.Files.getContentUri("external")
        val selection =
            if (typeMedia == "VIDEO") MediaStore.Video.Media.DATA + "=?" else MediaStore.Audio.Media.DATA + "=?"
        val selectionArgs = arrayOf(songPath)
        val projection = arrayOf(MediaStore.Files.FileColumns._ID)
        val songCursor = cr.query(uri, projection, selection, selectionArgs, null)
        var songId = 0L
        if (songCursor != null) {
            // If several rows match, the id of the last one is kept. If none match, or the query
            // returns null, the result is 0.
            while (songCursor.moveToNext()) {
                songId =
                    songCursor.getString(songCursor.getColumnIndex(MediaStore.Files.FileColumns._ID))
                        .toLong()
                Log.d("====>444444444444", "getFilePathToMediaID: $songId")
            }
            songCursor.close()
        }
        Log.d("====>444444444444", "null: $songId")
        return songId
    }

    /**
     * The content URI a default sound is set to. Below Q the values are inserted as the sound's
     * row; from Q on the media store refuses an insert with a file path, so the row the media
     * scanner made for the file is used.
     */
    fun getSoundContentUri(context: Context, path: String, values: ContentValues): Uri? =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            /**
             * Below Q the insert returns the new row's URI, or null if the insert fails. From Q
             * on, a path with no MediaStore row yields an id of 0 appended to the audio URI.
             */
            context.contentResolver.insert(MediaStore.Audio.Media.getContentUriForPath(path), values)
        else ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, getFilePathToMediaID(path, context, "AUDIO"))

    fun openDialogRate(context: Context, isShowWhenBack: Boolean = false) {
        // Each call inflates a new dialog with the rating bar reset to zero. The child at index 4
        // of the rating bar gets the translate animation.
        val dialog = onCreateDialog(context, R.layout.dialog_rateus)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.findViewById<ScaleRatingBar>(R.id.rateus).rating = 0f
        val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.translate)
        dialog.findViewById<ScaleRatingBar>(R.id.rateus)[4]
            .startAnimation(animation)

        // The button is greyed and disabled while the rating is zero, and enabled with the
        // gradient background once any rating is chosen.
        dialog.findViewById<ScaleRatingBar>(R.id.rateus)
            .setOnRatingChangeListener { _, rating, _ ->
                dialog.findViewById<TextView>(R.id.btnRateNow)
                    .setBackgroundResource(if (rating == 0f) R.drawable.corner_22_gray_fill
                    else R.drawable.bg_gradient_button)
                dialog.findViewById<TextView>(R.id.btnRateNow).isEnabled = rating != 0f
            }
        dialog.findViewById<TextView>(R.id.btnRateNow).setOnClickListener {
            if (isShowWhenBack) {
                // FIST_RATE is stored only when the dialog was opened with isShowWhenBack,
                // whatever rating is chosen.
                SharePref(context).setValueBoolean("FIST_RATE", true)
            }

            // A rating of 4 or more opens the store listing. A rating from above zero up to below
            // 4 opens the feedback mail. The dialog closes in every case.
            if (dialog.findViewById<ScaleRatingBar>(R.id.rateus).rating != 0f) {
                if (dialog.findViewById<ScaleRatingBar>(R.id.rateus).rating >= 4) goToCHPlay(context)
                else sendEmail(context)
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    fun setAnimation(viewToAnimate: View, context: Context) {
        val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.slide_down)
        viewToAnimate.startAnimation(animation)
    }

    private fun convertJsonToPrankSounds(json: String): List<PrankSoundSever> {
        val gson = Gson()
        // A TypeToken is needed so Gson keeps the element type of the generic list when parsing.
        val listType = object : TypeToken<List<PrankSoundSever>>() {}.type
        return gson.fromJson(json, listType)
    }

    fun loadPrankSoundsFromJson(context: Context, jsonResourceId: Int): List<PrankSoundSever> {
        val jsonString = readJsonFromResource(context, jsonResourceId)
        return convertJsonToPrankSounds(jsonString)
    }

    private fun readJsonFromResource(context: Context, resourceId: Int): String {
        val inputStream = context.resources.openRawResource(resourceId)
        val bufferedReader = BufferedReader(InputStreamReader(inputStream))
        val stringBuilder = StringBuilder()
        // Reads every line and concatenates them without separators. JSON does not need the
        // newlines, so the parsed result is unaffected.
        var line: String? = bufferedReader.readLine()
        while (line != null) {
            stringBuilder.append(line)
            line = bufferedReader.readLine()
        }
        // Closing the reader also closes the wrapped raw-resource stream.
        bufferedReader.close()
        return stringBuilder.toString()
    }

    @Throws(IOException::class)
    fun getCacheFile(context: Context, fileName: String): File {
        // Target file in the app's cache dir
        val cacheDir: File = context.cacheDir
        // A timestamp is used in the name, so each call writes a new cache file rather than
        // reusing one. fileName is the path inside the app's assets.
        val outputFile =
            File(cacheDir.path + File.separator + "ambient_sound_" + System.currentTimeMillis() + ".mp3")

        // Copy the asset file into the cache file; both streams are closed afterwards
        FileOutputStream(outputFile).use { outputStream ->
            context.assets.open(fileName).use { inputStream ->
                inputStream.copyTo(outputStream)
            }
        }
        return outputFile
    }


    // Package of the last app resumed within the past 10 seconds, or "" if none
    private fun getLauncherTopApp(context: Context): String {
        var result = ""
        // Reading usage events needs usage-access permission granted by the user.
        val usageStatsManager =
            context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val time = System.currentTimeMillis()

        // Looks at a window of 10 × 1000 ms ending now.
        val usageStatsList =
            usageStatsManager.queryEvents(time - 1000 * 10, time)

        val event = UsageEvents.Event()
        // A single Event object is refilled for each entry. The loop keeps the package of the last
        // ACTIVITY_RESUMED event in the window.
        while (usageStatsList.hasNextEvent()) {
            usageStatsList.getNextEvent(event)

            if (event.eventType == UsageEvents.Event.ACTIVITY_RESUMED) {
                result = event.packageName
            }
        }

        if (!TextUtils.isEmpty(result)) {
            return result
        }
        return ""
    }

    private fun restartTime() {
        // Stored in seconds to match the arithmetic in isShowOpenAds.
        AdsManager.lastTimeShowAds = (System.currentTimeMillis() / 1000)
        onShow = false
    }

    fun showWelcomeBackScreen(activity: Activity) {
        // A return to the app is handled only after the observer has flagged a stop. The early
        // returns leave onShow true and skip the observer setup below, so a later call tries
        // again.
        if (onShow) {
            if (AdsManager.getIsReadyShowOpenAds().not()) {
                return
            }
            // Requires the ad interval to have passed and an open ad to be loaded. Then the remote
            // open-ad flag, the premium purchase and the ads-enabled preference can still stop the
            // welcome screen.
            if (isShowOpenAds() && AdsManager.appOpenManager.isAdAvailable()) {
                if (AdsManager.getIsShowOpenAds().not()) return
                val context: Context = activity
                if (BillingClientSetup.isUpgraded(context)
                    || SharePref(context).isEnableAds().not()
                ) {
                    return
                }
                activity.startActivity(Intent(context, WelcomeBackActivity::class.java))

                // Reset time
                restartTime()
            }
            // Cleared even when the interval or ad checks fail, so one return to the app is
            // checked once.
            onShow = false
        }

        //============= Observer to track app close event =============
        val lifecycleEventObserver = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) {
                // An empty result never equals the package name. So if no resumed event is found
                // in the window, the stop is treated as leaving the app.
                if (getLauncherTopApp(activity) != activity.packageName) {
                    onShow = true
                }
            }
        }

        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        // Each call's observer replaces the one the previous call added, so one stays registered.
        appCloseObserver?.let { lifecycle.removeObserver(it) }
        appCloseObserver = lifecycleEventObserver
        lifecycle.addObserver(lifecycleEventObserver)
        //==============================================================
    }

    private fun isShowOpenAds(): Boolean {
        // True once enough seconds have passed since the last show. For example, last show at
        // 1000, now 1030 and a distance of 30 gives 30 >= 30, which is true.
        return (System.currentTimeMillis() / 1000 - AdsManager.lastTimeShowAds) >= AdsManager.getDistanceTimeShowAds(
            false)
    }

    fun getMIMEType(url: String?): String? {
        // The extension is taken from the URL's last path segment. The result is null when the
        // extension is empty or unknown to the system map.
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }
}
