/*
 * Lets the user pick an audio track or a video from device storage, in two ViewPager2 pages whose
 * fragments are found by tag. Media is loaded by loadAllData on a lifecycleScope task. On the
 * first load it reuses the lists cached in Constants, then calls setListData on each page
 * fragment. Loading starts from checkExternalGranted, which runs on every page change; without
 * permission it opens PermissionActivity and reloads when that returns RESULT_OK. A search field
 * takes the place of the toolbar title and tabs, and each keystroke goes to the OnSearchListener a
 * fragment registered through initSearchListener.
 */
package com.example.voicechanger.screen.open_audio

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.example.voicechanger.R
import com.example.voicechanger.adapter.viewpager_adapter.OpenAudioViewPager2Adapter
import com.example.voicechanger.ads.AdsManager
import com.example.voicechanger.ads.Constants
import com.example.voicechanger.ads.TemplateView
import com.example.voicechanger.ads.Utils
import com.example.voicechanger.call_back.OnPageSelectedChange
import com.example.voicechanger.call_back.OnSearchListener
import com.example.voicechanger.database.model.Media
import com.example.voicechanger.extensions.executeAsyncTask
import com.example.voicechanger.extensions.getDataMedia
import com.example.voicechanger.extensions.getPermissionManagerInstance
import com.example.voicechanger.extensions.setUpViewPager2
import com.example.voicechanger.screen.main.BaseActivity
import com.example.voicechanger.screen.permission.PermissionActivity
import com.example.voicechanger.screen.recording.RecorderActivity
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.cancel

class OpenAudioActivity : BaseActivity() {

    /**
     * Reassigned by loadAllData rather than refilled. After a first load that used the cache, this
     * may be the same list object as Constants.mListAllAudio, so the clear at the start of a later
     * load empties that list too.
     */
    lateinit var mListAllTrack: ArrayList<Media>
    lateinit var mListAllVideos: ArrayList<Media>

    /**
     * While true, both the toolbar back button and the system back only close search instead of
     * leaving the screen.
     */
    private var isVisibleSearch = false
    /**
     * Stays false until a load finishes. It decides whether the Constants cache may be reused and
     * whether checkExternalGranted starts a load, so later page changes do not reload.
     */
    private var isLoadedData = false

    private var onSearchListener: OnSearchListener? = null

    /**
     * Registered as a field initializer because the launcher must exist before the activity
     * starts. A result other than RESULT_OK loads nothing until the next page change checks again.
     */
    private val startActivityResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            loadAllData()
        }
    }

    override fun onHasResultOkCallBack() {
        super.onHasResultOkCallBack()
        loadAllData()
    }

    /**
     * The shimmer's visibility also serves as the loading flag that the search button checks.
     */
    fun showShimmerLoading() {
        findViewById<ShimmerFrameLayout>(R.id.layoutShimmerLoading).visibility = View.VISIBLE
        findViewById<ShimmerFrameLayout>(R.id.layoutShimmerLoading).showShimmer(true)
        findViewById<ShimmerFrameLayout>(R.id.layoutShimmerLoading).startShimmer()
    }

    fun hideShimmerLoading() {
        findViewById<ShimmerFrameLayout>(R.id.layoutShimmerLoading).visibility = View.GONE
        findViewById<ShimmerFrameLayout>(R.id.layoutShimmerLoading).showShimmer(false)
        findViewById<ShimmerFrameLayout>(R.id.layoutShimmerLoading).stopShimmer()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_audio)
        // Must run first: both lists are lateinit, and any access before they are assigned throws
        // UninitializedPropertyAccessException.
        initData()
        loadNativeAds()
        initView()
        handleEvent()
    }

    private fun initData() {
        mListAllVideos = ArrayList()
        mListAllTrack = ArrayList()
    }

    private fun loadAllData() {
        // The first block shows the shimmer and empties the current lists, the second chooses each
        // list's source, and the third marks the load done and refreshes both pages.
        lifecycleScope.executeAsyncTask(
            {
                showShimmerLoading()
                mListAllTrack.clear()
                mListAllVideos.clear()
            },
            {
                // On the first load, reuse the cached media lists if they are already filled
                val allAudio = if (!isLoadedData && Constants.mListAllAudio.isNotEmpty()) {
                    Constants.mListAllAudio
                } else {
                    this@OpenAudioActivity.getDataMedia().getAllAudio()
                }

                // Example: on the first load with Constants.mListAllVideo holding 5 items, those 5
                // are used as is. On any later load isLoadedData is true, so getAllVideo is
                // queried again even if the cache is filled.
                val allVideo = if (!isLoadedData && Constants.mListAllVideo.isNotEmpty()) {
                    Constants.mListAllVideo
                } else {
                    this@OpenAudioActivity.getDataMedia().getAllVideo()
                }

                mListAllTrack = allAudio
                mListAllVideos = allVideo
            },
            {
                // Set before the fragments are refreshed, so any page change from here on skips
                // loading.
                isLoadedData = true
                initDataAudio()
                initDataVideo()
            }
        )
    }

    private fun checkExternalGranted() {
        if (getPermissionManagerInstance().isExternalGranted().not()) {
            // Reset before launching so the permission screen, not an earlier target, is what
            // mIntent holds.
            mIntent = null
            mIntent = Intent(this, PermissionActivity::class.java)
            startActivityResult.launch(mIntent)
        } else {
            if (isLoadedData.not()) {
                loadAllData()
            }
        }
    }

    private fun initView() {
        setToolbar(getString(R.string.txt_select_file))
        findViewById<ImageView>(R.id.ivSearch).visibility = View.VISIBLE
        setViewPager2()
    }

    private fun handleEvent() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            if (isVisibleSearch) {
                hideViewSearch()
            } else {
                // Cleared so no leftover target from goToRecorderActivity is carried into showAds.
                mIntent = null
                showAds()
            }
        }

        findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            // Search is refused while media is loading, because the fragments have nothing to
            // filter yet.
            if (findViewById<ShimmerFrameLayout>(R.id.layoutShimmerLoading).visibility == View.VISIBLE) {
                Toast.makeText(this, getString(R.string.txt_data_is_loading),Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            isVisibleSearch = true
            findViewById<EditText>(R.id.edSearch).visibility = View.VISIBLE
            findViewById<EditText>(R.id.edSearch).requestFocus()
            Utils.openKeyboardFrom(this, findViewById(R.id.edSearch))

            findViewById<ImageView>(R.id.ivSearch).visibility = View.GONE
            findViewById<TextView>(R.id.titleToolbar).visibility = View.GONE
            findViewById<TabLayout>(R.id.tabLayout_openFile).visibility = View.GONE
        }

        findViewById<EditText>(R.id.edSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Every edit, including the clear done by hideViewSearch, sends the full current text.
            // An empty string therefore reaches the listener when search closes, and nothing
            // happens while no listener is set.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                onSearchListener?.onSearch(s.toString())
            }

            override fun afterTextChanged(s: Editable) {

            }

        })
    }

    // "f0" / "f1" are the tags ViewPager2 gives to the fragments of page 0 and page 1
    private fun initDataAudio() {
        // Returns null if the page has not been created yet. In that case, or if the fragment
        // lacks the interface, the new data is not pushed.
        val fragment = supportFragmentManager.findFragmentByTag("f0")

        if (fragment is TracksMediaOnListener) {
            fragment.setListData()
        }
    }

    private fun initDataVideo() {
        val fragment = supportFragmentManager.findFragmentByTag("f1")

        if (fragment is SelectVideoOnListener) {
            fragment.setListData()
        }
    }

    private fun setViewPager2() {
        val openAudioViewPager2Adapter =
            OpenAudioViewPager2Adapter(supportFragmentManager, lifecycle)
        val titles = arrayListOf(getString(R.string.txt_audio), getString(R.string.txt_video))

        // With isUserInputEnabled false, swiping is off and pages change only through the tabs.
        setUpViewPager2(
            tab1 = titles[0],
            tab2 = titles[1],
            isUserInputEnabled = false,
            fragmentStateAdapter = openAudioViewPager2Adapter,
            viewPager2 = findViewById(R.id.viewPager_openFile),
            tabLayout = findViewById(R.id.tabLayout_openFile),
            object : OnPageSelectedChange {
                override fun onTabSelected(tab: TabLayout.Tab) {}

                // Each page change re-runs the permission check. It also closes search so one
                // page's query does not stay applied when the other page is shown.
                override fun onPageViewPagerChange(position: Int) {
                    checkExternalGranted()
                    if (findViewById<EditText>(R.id.edSearch).isVisible) {
                        hideViewSearch()
                    }
                }
            },
            isLoadAllTab = true
        )
    }

    private fun loadNativeAds() {
        Utils.loadNativeAds(
            this,
            findViewById<TemplateView>(R.id.myTemplate),
            R.string.voice_native_open_audio_id,
            AdsManager.isShowOpenAudioNative
        )
    }

    /**
     * Stores the recorder screen as the target, then leaves the navigation to showAds with
     * isGoToAct set.
     */
    fun goToRecorderActivity() {
        mIntent = null
        mIntent = Intent(this, RecorderActivity::class.java)
        showAds(isGoToAct = true)
    }

    fun initSearchListener(onSearchListener: OnSearchListener?) {
        this.onSearchListener = onSearchListener
    }

    fun hideViewSearch(){
        // Clearing the text fires onTextChanged, so the listener gets an empty query before the
        // field is hidden.
        findViewById<EditText>(R.id.edSearch).text.clear()
        findViewById<EditText>(R.id.edSearch).visibility = View.GONE
        findViewById<ImageView>(R.id.ivSearch).visibility = View.VISIBLE
        findViewById<TextView>(R.id.titleToolbar).visibility = View.VISIBLE
        findViewById<TabLayout>(R.id.tabLayout_openFile).visibility = View.VISIBLE
        isVisibleSearch = false
        Utils.hideKeyboardFrom(this, findViewById(R.id.edSearch))
    }

    /**
     * The system back button follows the same rule as ivBack: close search first, then leave.
     */
    override fun onBackPressed() {
        if (isVisibleSearch){
            hideViewSearch()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Cancels a pending loadAllData task so its last block does not run against a destroyed
        // activity.
        lifecycleScope.cancel()
        super.onDestroy()
    }
}
