/*
 * Extension helpers for activities, contexts and views: a start-up version check that decides
 * between blocking the app and running the caller's ads, Glide loading with fallback icons, a
 * minutes:seconds formatter, getters that build helper objects, a full-width transparent dialog
 * factory, trimmed-text checks, and two-way syncing of a two-tab TabLayout with a ViewPager2. The
 * helpers keep no shared state, and each property getter builds a new object on every read.
 */
package com.example.voicechanger.util

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.example.voicechanger.BuildConfig
import com.example.voicechanger.R
import com.example.voicechanger.ads.AdsManager
import com.example.voicechanger.ads.Constants
import com.example.voicechanger.ads.Utils
import com.example.voicechanger.call_back.OnPageSelectedChange
import com.example.voicechanger.database.DataManager
import com.example.voicechanger.screen.main.SplashActivity
import com.google.android.material.tabs.TabLayout

//Dialog
fun SplashActivity.showUpdateVersionDialog(showAds: () -> Unit) {

    val dialog = Utils.onCreateDialog(this, R.layout.dialog_update_version, false)
    // Defaults to the forced case. The Continue listener reads this flag at click time, so the
    // optional-update branch can clear it after the listener is registered.
    var isCloseApp = true

    dialog.findViewById<TextView>(R.id.btnGotoStore).setOnClickListener {

        Utils.goToCHPlay(this@showUpdateVersionDialog)

    }
    // On a forced update, Continue closes the activity. On an optional one, it goes on to the ads
    // just as Do later does.
    dialog.findViewById<ImageView>(R.id.btnContinue).setOnClickListener {
        dialog.dismiss()
        if (isCloseApp) {
            finish()
        } else {
            showAds()
        }
    }

    dialog.findViewById<TextView>(R.id.btnDoLater).setOnClickListener {
        dialog.dismiss()
        showAds()
    }

    // Three outcomes. For example, with a minimum of 6 and a current of 8, a build at 5 gets the
    // forced dialog, a build at 7 gets the optional one, and a build at 8 skips the dialog and
    // calls showAds at once.
    if (BuildConfig.VERSION_CODE < Constants.MINIMUM_VERSION_CODE) {

        AdsManager.stopTimer()
        dialog.show()

    } else if (BuildConfig.VERSION_CODE < Constants.CURRENT_VERSION_CODE) {

        // Only the optional branch sets Do later to visible.
        dialog.findViewById<TextView>(R.id.btnDoLater).visibility = View.VISIBLE

        isCloseApp = false

        AdsManager.stopTimer()
        dialog.show()

    } else {
        showAds()
    }

}

//ContextExtension
val Context.deviceAudioManager: AudioManager
    get() = this.getSystemService(AppCompatActivity.AUDIO_SERVICE) as AudioManager

//ExtensionGlide
fun Context.loadGlideByPath(path: String, iv: ImageView) {
    Glide.with(this)
        .load(path)
        .transition(DrawableTransitionOptions.withCrossFade())
        .fitCenter()
        .placeholder(R.drawable.ic_folder)
        .error(R.drawable.ic_folder)
        .into(iv)
}

fun Context.loadGlideByResource(rs: Int, iv: ImageView) {
    Glide.with(this)
        .load(rs)
        .transition(DrawableTransitionOptions.withCrossFade())
        .fitCenter()
        .placeholder(R.drawable.ic_mw_audio)
        .error(R.drawable.ic_mw_audio)
        .into(iv)
}

//Function_Up

fun strFormatDuration(du: Long): String {
    // Whole minutes, then the leftover seconds. For example, 125000 ms gives 2 and 5000/1000 = 5,
    // so "02:05". Minutes never roll into hours, so 3600000 ms gives "60:00".
    return String.format("%02d:%02d", du / 60000, du % 60000 / 1000)
}

//FunctionComponent

val AppCompatActivity.mySharePreferences: SharePref
    get() = SharePref(this)

/**
 * Each read builds a new CheckFirstOpenApp, so callers should hold on to one instance if they need
 * it more than once.
 */
val AppCompatActivity.fistOpenAppSharePre: CheckFirstOpenApp
    get() = CheckFirstOpenApp(this)

val AppCompatActivity.permissionManager: PermissionManager
    get() = PermissionManager(this)

val AppCompatActivity.dataManager: DataManager
    get() = DataManager(this)

val AppCompatActivity.customDialog: CustomDialog
    get() = CustomDialog()

///Function
fun Context.onCreateDialog(
    layoutRs: Int, isCanceledOnTouchOutside: Boolean = true
): Dialog {
    val dialog = Dialog(this)
    dialog.setContentView(layoutRs)
    dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
    // Sets a screen-wide, content-high window with a transparent background, so only the layout's
    // own drawing shows.
    dialog.window!!.setLayout(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
    )
    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    return dialog
}

//EditTextExtension
fun EditText.isNotEmpty(): Boolean {
    // The text is trimmed first, so a field holding only spaces counts as empty.
    return this.text.toString().trim().isNotEmpty()
}

//TextViewExtension
fun TextView.isNotEmpty(): Boolean {
    return this.text.toString().trim().isNotEmpty()
}

fun TextView.isEmpty(): Boolean {
    return this.text.toString().trim().isEmpty()
}

val TextView.textString: String
    get() = this.text.toString().trim()

///ViewPager
fun setUpViewPager2(
    tab1: String,
    tab2: String,
    isUserInputEnabled: Boolean,
    fragmentStateAdapter: FragmentStateAdapter,
    viewPager2: ViewPager2,
    tabLayout: TabLayout,
    onPageSelectedChange: OnPageSelectedChange?
) {
    // Two offscreen pages keep both tab pages alive while the user switches between them.
    viewPager2.offscreenPageLimit = 2
    viewPager2.isUserInputEnabled = isUserInputEnabled
    viewPager2.adapter = fragmentStateAdapter
    // The tabs are added in order, so tab index 0 and 1 match adapter positions 0 and 1.
    tabLayout.addTab(tabLayout.newTab().setText(tab1))
    tabLayout.addTab(tabLayout.newTab().setText(tab2))
    tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

        override fun onTabSelected(tab: TabLayout.Tab?) {

            if (tab != null) {

                // Runs before the shake and the page switch. It also runs when a swipe selects the
                // tab through selectTab below.
                onPageSelectedChange?.onTabSelected(tab)

                val sh = AnimationUtils.loadAnimation(viewPager2.context, R.anim.anim_shake)
                tab.view.startAnimation(sh)
                // Turning to the page fires onPageSelected, which calls selectTab on a tab that is
                // already selected. That only reaches the empty onTabReselected, so the round trip
                // stops there.
                viewPager2.currentItem = tab.position
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }
    })
    viewPager2.registerOnPageChangeCallback(object :
        ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            onPageSelectedChange?.onPageViewPagerChange(position)

            super.onPageSelected(position)
            // Keeps the tab strip in step when the page changes by swipe or in code.
            tabLayout.selectTab(tabLayout.getTabAt(position))
        }
    })
}
