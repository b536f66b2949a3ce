/*
 * Extension and helper functions shared by the activities. They format millisecond durations,
 * build dialogs, load images with Glide, read trimmed text and sync a two-tab TabLayout with a
 * ViewPager2 in both directions. Most helpers that return an object construct a new one on each
 * call; the DAO helper instead goes through the database's getInstance. The update-version dialog
 * compares a fixed version number with two constants. That comparison decides whether the app is
 * blocked, the update can be deferred, or the ads callback runs at once.
 */
package com.example.voicechanger.extensions

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.example.voicechanger.R
import com.example.voicechanger.ads.AdsManager
import com.example.voicechanger.ads.Constants
import com.example.voicechanger.ads.Utils
import com.example.voicechanger.buy_premium.BillingClientSetup
import com.example.voicechanger.call_back.OnPageSelectedChange
import com.example.voicechanger.database.DataMedia
import com.example.voicechanger.database.PrankSoundDatabase
import com.example.voicechanger.database.dao.PrankSoundDAO
import com.example.voicechanger.permission.PermissionManager
import com.example.voicechanger.screen.main.SplashActivity
import com.example.voicechanger.util.SharePref
import com.google.android.material.tabs.TabLayout

/**
 * Expects milliseconds, and minutes never roll over into hours: 125000 gives 02:05 and 3600000
 * gives 60:00.
 */
fun strFormatDuration(duration: Long): String {
    return String.format(
        "%02d:%02d",
        duration / (1000 * 60),
        duration % (1000 * 60) / 1000
    )
}


fun AppCompatActivity.showMyPermissionAlertDialog(
    titleRs: Int,
    messageRs: Int,
    positiveRs: Int,
    onGoToSetting: () -> Unit,
    onCancel: () -> Unit
) {
    // Deny only cancels the dialog, which fires the cancel listener. So onCancel runs for Deny as
    // well as for back-press or outside-touch dismissal.
    AlertDialog.Builder(this)
        .setTitle(titleRs)
        .setMessage(messageRs)
        .setPositiveButton(positiveRs) { _, _ -> onGoToSetting.invoke() }
        .setNegativeButton(R.string.txt_deny) { di, _ -> di.cancel() }
        .setOnCancelListener { onCancel.invoke() }
        .show()
}


fun AppCompatActivity.getPrankSoundDAO(): PrankSoundDAO {
    return PrankSoundDatabase.getInstance(this).soundDao()
}

fun SplashActivity.showUpdateVersionDialog(showAds: () -> Unit) {
    // The Continue listener reads this when it is clicked, not when it is registered, so setting
    // it to false further down still takes effect.
    var isCloseApp = true
    val dialog = Utils.onCreateDialog(this, R.layout.dialog_update_version, false)
    dialog.findViewById<TextView>(R.id.btnGotoStore).setOnClickListener {
        // Opens the store without dismissing, so the dialog is still showing when the user comes
        // back.
        Utils.goToCHPlay(this)
    }
    dialog.findViewById<ImageView>(R.id.btnContinue).setOnClickListener {
        dialog.dismiss()
        if (isCloseApp) {
            finish()
        } else {
            showAds.invoke()
        }
    }
    dialog.findViewById<TextView>(R.id.btnDoLater).setOnClickListener {
        dialog.dismiss()
        showAds.invoke()
    }

    // Below the minimum, isCloseApp stays true, so Continue finishes the activity instead of
    // showing ads.
    if (38L < Constants.MINIMUM_VERSION_CODE) {
        AdsManager.stopTimer()
        dialog.show()
        return
    }
    // At or above the minimum but below the current code, Do later is made visible and Continue
    // behaves like Do later.
    if (38L < Constants.CURRENT_VERSION_CODE) {
        dialog.findViewById<TextView>(R.id.btnDoLater).visibility = View.VISIBLE
        AdsManager.stopTimer()
        isCloseApp = false
        dialog.show()
    } else {
        // Up to date: no dialog is shown and the ads callback runs immediately.
        showAds.invoke()
    }
}

fun AppCompatActivity.getMySharePreferences(): SharePref {
    return SharePref(this)
}

fun AppCompatActivity.getPermissionManagerInstance(): PermissionManager {
    // A new PermissionManager on every call, bound to this activity through setContext.
    return PermissionManager().also { it.setContext(this) }
}

fun AppCompatActivity.getDataMedia(): DataMedia {
    return DataMedia(this)
}

fun Context.getDeviceAudioManager(): AudioManager {
    return getSystemService(Context.AUDIO_SERVICE) as AudioManager
}

fun Context.loadGlideByPath(path: String, iv: ImageView) {
    // The folder icon serves both as the placeholder while loading and as the fallback on failure.
    Glide.with(this)
        .load(path)
        .transition(DrawableTransitionOptions.withCrossFade())
        .fitCenter()
        .placeholder(R.drawable.ic_folder)
        .error(R.drawable.ic_folder)
        .into(iv)
}

fun ImageView.loadGlideByResource(rs: Int) {
    Glide.with(context)
        .load(rs)
        .fitCenter()
        .override(240, 240)
        .transition(DrawableTransitionOptions.withCrossFade())
        .error(R.drawable.ic_mw_audio)
        .into(this)
}

fun Context.onCreateDialog(layoutRs: Int, isCanceledOnTouchOutside: Boolean = true): Dialog {
    val dialog = Dialog(this)
    dialog.setContentView(layoutRs)
    dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
    // Width fills the screen and height wraps the content. The transparent background leaves the
    // layout's own background as the visible shape. The double-bang throws if the dialog has no
    // window.
    dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    return dialog
}

fun EditText.isNotEmpty(): Boolean {
    // Whitespace-only text counts as empty; the TextView variants below trim the same way.
    return text.trim().isNotEmpty()
}

fun TextView.isNotEmpty(): Boolean {
    return text.toString().trim().isNotEmpty()
}

fun TextView.isEmpty(): Boolean {
    return text.toString().trim().isEmpty()
}

fun TextView.getTextString(): String {
    return text.toString().trim()
}

fun setUpViewPager2(
    tab1: String,
    tab2: String,
    isUserInputEnabled: Boolean,
    fragmentStateAdapter: FragmentStateAdapter,
    viewPager2: ViewPager2,
    tabLayout: TabLayout,
    onPageSelectedChange: OnPageSelectedChange?,
    isLoadAllTab: Boolean = true
) {
    if (isLoadAllTab) {
        // With the two pages added here, a limit of 2 keeps both pages created once the pager is
        // shown.
        viewPager2.offscreenPageLimit = 2 // for Load All Fragment
    }
    viewPager2.isUserInputEnabled = isUserInputEnabled
    viewPager2.adapter = fragmentStateAdapter

    // Tab positions map directly to page positions, so the adapter's item count should match these
    // two tabs.
    tabLayout.addTab(tabLayout.newTab().setText(tab1))
    tabLayout.addTab(tabLayout.newTab().setText(tab2))
    tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let {
                // The callback runs before the pager switches pages.
                onPageSelectedChange?.onTabSelected(it)
                viewPager2.currentItem = it.position
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {}
        override fun onTabReselected(tab: TabLayout.Tab?) {}
    })
    viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            onPageSelectedChange?.onPageViewPagerChange(position)
            super.onPageSelected(position)
            // Changing the page from a tab selects an already-selected tab here. That reaches the
            // empty onTabReselected, so the tab-to-page-to-tab round trip ends.
            tabLayout.selectTab(tabLayout.getTabAt(position))
        }
    })

}

fun AppCompatActivity.hideBottomNavigationBar() {
    // These layout flags let content draw behind the status and navigation bars but do not hide
    // the bars yet.
    window.decorView.systemUiVisibility =
        (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.color_transparent_white)
    val decorView = window.decorView
    decorView.setOnSystemUiVisibilityChangeListener { visibility ->
        if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }
}

/**
 * Uses the numeric id as the resource name under the raw type. getURLForResource below builds the
 * same form without the raw segment.
 */
fun Context.getUrlFromDrawable(resId: Int) = "android.resource://$packageName/raw/$resId"

fun isUpgraded(context: Context): Boolean {
    return BillingClientSetup.isUpgraded(context)
}

/**
 * Uses the VibrationEffect API on O and later, and the deprecated pattern overload before that.
 * Both pass repeat index -1, so the pattern plays once.
 */
fun Vibrator.vibrateOnce(pattern: LongArray) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrate(VibrationEffect.createWaveform(pattern, -1))
    } else {
        vibrate(pattern, -1)
    }
}

fun Context.getVibrator(): Vibrator? {
    // as? yields null instead of throwing when the service is missing or not a Vibrator.
    return getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
}

fun Context.isInternetAvailable(): Boolean {
    val connectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
    val wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

    // Returns true if either mobile or Wi-Fi reports CONNECTED. A null NetworkInfo for a type
    // counts as not connected.
    if (mobile?.state != NetworkInfo.State.CONNECTED &&
        wifi?.state != NetworkInfo.State.CONNECTED
    ) {
        return false
    }
    return true
}

fun Context.getURLForResource(resourceId: Int): String {
    return Uri.parse("android.resource://$packageName/$resourceId").toString()
}
