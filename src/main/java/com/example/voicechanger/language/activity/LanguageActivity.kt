/*
 * Lets the user pick the app language from a fixed list of eleven locales, then saves the choice
 * and sends them on to the next onboarding or main screen. onCreate runs initView (ads and an
 * alternate header style), then initData (builds and reorders the list, finds the saved selection,
 * attaches the adapter), then handleEvents. mPosCheck is the shared selected index: the adapter
 * click callback writes it and the tick button reads it to store the locale code and flag. The
 * tick handler picks mIntent, marks the language as set, then calls showAds(true).
 */
package com.example.voicechanger.language.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.voicechanger.R
import com.example.voicechanger.ads.AdsListener
import com.example.voicechanger.ads.AdsManager
import com.example.voicechanger.ads.Constants
import com.example.voicechanger.ads.TemplateView
import com.example.voicechanger.ads.Utils
import com.example.voicechanger.extensions.getPermissionManagerInstance
import com.example.voicechanger.extensions.setImageTint
import com.example.voicechanger.language.adapter.LanguageAdapter
import com.example.voicechanger.screen.interest.InterestActivity
import com.example.voicechanger.screen.intro.IntroActivity
import com.example.voicechanger.screen.main.BaseActivity
import com.example.voicechanger.screen.main.MainActivity
import com.example.voicechanger.screen.permission.PermissionActivity
import com.example.voicechanger.util.ChangeLanguage
import com.example.voicechanger.util.FirstOpenSharePre
import com.example.voicechanger.language.model.Country
import java.util.Locale

class LanguageActivity : BaseActivity(), LanguageAdapter.OnItemLanguageListener, AdsListener {
    private lateinit var mItemLanguageAdapter: LanguageAdapter
    private lateinit var mLanguages: ArrayList<Country>

    /**
     * Index into mLanguages of the selected row; initData resets it to 0 when the saved code is
     * not in the list, so the tick handler can index mLanguages with it.
     */
    var mPosCheck = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)
        initView()
        initData()
        handleEvents()
    }


    private fun initView() {
        loadAds()
        // When this flag is false, the header gets the primary color with white icon and title,
        // and the title is moved to the start edge.
        if (!Constants.isShowNewLanguageScreen) {
            val color = ContextCompat.getColor(this, R.color.color_primary)
            val colorWhite = ContextCompat.getColor(this, R.color.white)
            findViewById<RelativeLayout>(R.id.relativeLayout9).setBackgroundColor(color)
            findViewById<ImageView>(R.id.btnTickLanguage).setImageTint(colorWhite)
            findViewById<TextView>(R.id.txtTitle).setTextColor(colorWhite)

            val tvTitle = findViewById<TextView>(R.id.txtTitle)

            // The cast requires txtTitle's parent to be a RelativeLayout; reassigning layoutParams
            // makes the new rule take effect.
            val layoutParams = tvTitle.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            tvTitle.layoutParams = layoutParams

        }
    }


    private fun loadAds() {
        Utils.loadNativeAds(
            this, findViewById<TemplateView>(R.id.myTemplate), R.string.voice_native_language_id,
            AdsManager.isShowNativeLanguageAds
        )
    }


    override fun onItemLanguageClick(position: Int) {


        Log.d("111222222", "$position   $mPosCheck")

        mPosCheck = position
        // Rebinds every row so the previously and newly selected rows both redraw.
        mItemLanguageAdapter.notifyDataSetChanged()
    }


    private fun initData() {
        mLanguages = arrayListOf()
        mLanguages.add(Country(R.drawable.ic_flag_english, getString(R.string.english), "en"))
        mLanguages.add(Country(R.drawable.ic_flag_spain, getString(R.string.spain), "es"))
        mLanguages.add(Country(R.drawable.ic_flag_france, getString(R.string.french), "fr"))
        mLanguages.add(Country(R.drawable.ic_flag_india, getString(R.string.india), "hi"))
        mLanguages.add(Country(R.drawable.ic_flag_vietnam, getString(R.string.vietnamese), "vi"))

        mLanguages.add(Country(R.drawable.ic_flag_portugal, getString(R.string.portugal), "pt"))
        mLanguages.add(Country(R.drawable.ic_flag_germany, getString(R.string.germany), "de"))
        mLanguages.add(Country(R.drawable.icon_flag_hausa, getString(R.string.hausa), "ha"))
        mLanguages.add(Country(R.drawable.ic_flag_chinese, getString(R.string.chinese), "zh"))
        mLanguages.add(Country(R.drawable.ic_flag_uae, getString(R.string.uae), "ar"))

        mLanguages.add(Country(R.drawable.ic_flag_africa, getString(R.string.sounth_african), "zu"))

        // find name language and flag position to select language
        val current = mLanguages.find { it.locale == Locale.getDefault().language }
        // Moves a matching non-English device language to index 2; English stays first. Example:
        // device language "de" sits at index 6, is removed and reinserted at 2, giving en, es, de,
        // fr, hi and so on.
        if (current != null) {
            Log.d("113333", current.locale)
            if (current.locale != "en") {
                mLanguages.remove(current)
                mLanguages.add(2, current)
            }
        }
        mPosCheck = mLanguages.indexOfFirst { it.locale == ChangeLanguage.getLanguageCode(applicationContext) }
        if (mPosCheck < 0 || mPosCheck >= mLanguages.size) mPosCheck = 0
        Log.d("23333333", "$mPosCheck")
        // Built after mLanguages is final so the rows appear in the reordered order.
        mItemLanguageAdapter =
            LanguageAdapter(this, mLanguages, this)
        findViewById<RecyclerView>(R.id.rvLanguage).adapter = mItemLanguageAdapter
    }

    private fun handleEvents() {
        findViewById<ImageView>(R.id.btnTickLanguage).setOnClickListener {
            ChangeLanguage.markLanguageSet(this)
            ChangeLanguage.setLanguageCode(mLanguages[mPosCheck].locale, this)
            ChangeLanguage.setCurrentFlag(mLanguages[mPosCheck].icon, this)

            // The first true branch wins, so once isSetLanguage is true later taps go straight to
            // MainActivity; otherwise intro, interest and permission screens follow in that order.
            // The permission screen is chosen only if it has not been opened and both external
            // storage and record audio permissions are missing.
            mIntent = when {
                FirstOpenSharePre.isSetLanguage -> Intent(
                    this,
                    MainActivity::class.java
                )

                !FirstOpenSharePre.isOpenedIntro -> Intent(
                    this,
                    IntroActivity::class.java
                )

                !FirstOpenSharePre.isOpenedWelcome -> Intent(
                    this,
                    InterestActivity::class.java
                )

                !FirstOpenSharePre.isOpenedPermission
                        && !getPermissionManagerInstance().isExternalGranted()
                        && !getPermissionManagerInstance().isRecordAudioGranted() -> Intent(
                    this,
                    PermissionActivity::class.java
                )

                else -> Intent(this, MainActivity::class.java)
            }
            // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to this
            // screen.
            mIntent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // Set after mIntent is chosen, so the first pick still follows the onboarding
            // branches.
            FirstOpenSharePre.isSetLanguage = true
            showAds(true)
        }
    }
}
