/*
 * Runs the My Studio screen, where saved audio and video media appear on two ViewPager2 pages
 * filtered by category. When storage access is granted, loadAllData fills mListAllAudios and
 * mListAllVideos, and each page pulls its list back through listOfCategory whenever
 * updateMediaData is called. Whichever page is showing is registered as both the select-layout
 * listener and the delete listener, so the header buttons, the file menu and delete results all
 * reach that page. Deletes go through FileUtils with an IntentSender launcher, and the result is
 * reported along with the typeDelete recorded when the request was made. A single bottom dialog is
 * reused for every file's menu.
 */
package com.example.voicechanger.screen.my_studio

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.example.voicechanger.R
import com.example.voicechanger.ads.AdsManager
import com.example.voicechanger.ads.TemplateView
import com.example.voicechanger.ads.Utils
import com.example.voicechanger.call_back.DeleteFileListener
import com.example.voicechanger.call_back.OnClickSelectLayoutListener
import com.example.voicechanger.call_back.OnPageSelectedChange
import com.example.voicechanger.database.model.Media
import com.example.voicechanger.extensions.executeAsyncTask
import com.example.voicechanger.extensions.getDataMedia
import com.example.voicechanger.extensions.getPermissionManagerInstance
import com.example.voicechanger.extensions.setUpViewPager2
import com.example.voicechanger.permission.PermissionManager
import com.example.voicechanger.screen.main.BaseActivity
import com.example.voicechanger.screen.open_audio.OpenAudioActivity
import com.example.voicechanger.screen.permission.PermissionActivity
import com.example.voicechanger.screen.recording.RecorderActivity
import com.example.voicechanger.util.AppConstant
import com.example.voicechanger.util.FileUtils
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.cancel

class MyStudioActivity : BaseActivity() {
    // Categories: 1 = all, 2 = effect changed, 3 = recordings
    var mCurrentCategory = AppConstant.CATEGORY_ALL
    /**
     * Created once in initDialogMenu and reused for each file; openDialogMenu does nothing while
     * this is null.
     */
    private var dialogMenuSettingFile: Dialog? = null
    /**
     * Tracks the header's select-all toggle; it flips between selectAll and unSelectAll and is
     * cleared by resetViewSelect.
     */
    private var isSelectAll = false
    /**
     * True while multi-select mode is on; the back arrow and the system back key both leave select
     * mode first instead of leaving the screen.
     */
    private var isShowLayoutSelect = false
    lateinit var mListAllAudios: ArrayList<Media>
    lateinit var mListAllVideos: ArrayList<Media>
    lateinit var fileUtils: FileUtils
    private lateinit var mPermissionManager: PermissionManager
    var mCurrentMediaDelete: Media? = null
    // Set once the lists are loaded, so a page created after the load fills itself
    var isLoadedData = false
    /**
     * Records which kind of delete was requested last, so the launcher result can report single or
     * multiple; each delete method sets it before calling FileUtils.
     */
    private var typeDelete: Int? = AppConstant.TYPE_DELETE_MULTIPLE

    /**
     * Both pages are built eagerly and kept here, so createFragment returns these same instances
     * and the activity can call them directly; the "AUDIO"/"VIDEO" strings match the type test in
     * listOfCategory.
     */
    val mAudioFragment = BaseMyStudioFragment("AUDIO")
    val mVideoFragment = BaseMyStudioFragment("VIDEO")

    /**
     * Each read builds a new filtered copy of mListAllVideos, so changes made to the returned list
     * never reach the source list.
     */
    private val mListAllEffectVideos: ArrayList<Media>
        get() {
            val mListAllEffectVideos = ArrayList<Media>()
            for (i in mListAllVideos){
                if (i.categoryStudio == AppConstant.CATEGORY_EFFECT_CHANGED){
                    mListAllEffectVideos.add(i)
                }
            }
            return mListAllEffectVideos
        }

    private val mListAllRecordVideos: ArrayList<Media>
        get() {
            val mListAllRecordVideos = ArrayList<Media>()
            for (i in mListAllVideos){
                if (i.categoryStudio == AppConstant.CATEGORY_RECORDINGS){
                    mListAllRecordVideos.add(i)
                }

            }
            return mListAllRecordVideos
        }

    private val mListAllEffectAudios: ArrayList<Media>
        get() {
            val mListAllEffectAudios = ArrayList<Media>()
            for (i in mListAllAudios){
                if (i.categoryStudio == AppConstant.CATEGORY_EFFECT_CHANGED){
                    mListAllEffectAudios.add(i)
                }
            }
            return mListAllEffectAudios
        }

    private val mListAllRecordAudios: ArrayList<Media>
        get() {
            val mListAllRecordAudios = ArrayList<Media>()
            for (i in mListAllAudios){
                if (i.categoryStudio == AppConstant.CATEGORY_RECORDINGS){
                    mListAllRecordAudios.add(i)
                }
            }
            return mListAllRecordAudios
        }

    /**
     * Receives the result of the system confirmation that FileUtils launches for a delete;
     * RESULT_OK reports success with the stored typeDelete and any other code reports failure,
     * both to whichever page is currently registered.
     */
    private val launcher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                mDeleteFileListener?.onDeleteSuccess(typeDelete = typeDelete!!)
            }else{
                mDeleteFileListener?.onDeleteFail()
            }
        }

    private var mDeleteFileListener : DeleteFileListener? = null

    /**
     * Called from onPageViewPagerChange with the visible page, so delete results always go to the
     * page on screen.
     */
    fun setDeleteFileListener(listener: DeleteFileListener){
        this.mDeleteFileListener = listener
    }

    private var onClickSelectLayoutListener : OnClickSelectLayoutListener? = null

    /**
     * If no delete listener has been registered yet, no delete is started at all.
     */
    private fun deleteSingleMedia(media: Media, typeMedia:String) {
        typeDelete = AppConstant.TYPE_DELETE_SINGLE
        mDeleteFileListener?.let {
            fileUtils.deleteSingleMediaFile(media,typeMedia,launcher, it)
        }
    }

    /**
     * Public so the visible page can delete its checked items; the result comes back through the
     * launcher with TYPE_DELETE_MULTIPLE.
     */
    fun deleteMultipleFileMedia(listMedia:ArrayList<Media>,typeMedia: String){
        typeDelete = AppConstant.TYPE_DELETE_MULTIPLE
        mDeleteFileListener?.let {
            fileUtils.deleteMultipleMediaFile(listMedia,typeMedia,launcher , it)
        }
    }

    /**
     * setContentView must run first because every later step looks up views; initData starts the
     * load before setViewPager2 creates the pages, which is why isLoadedData exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio)
        loadNativeAds()
        initData()
        initView()
        handleEvents()
    }

    /**
     * Every call replaces the click listeners on the shared dialog, so each action acts on this
     * call's media and path rather than on a file from an earlier call.
     */
    fun openDialogMenu(media: Media,mTypeMedia: String) {
        val path = media.path
        // The ringtone, alarm and notification rows are hidden for video pages and shown again for
        // audio, because the dialog is shared between both types.
        val isOpenInVideos = mTypeMedia == "VIDEO"
        dialogMenuSettingFile?.apply {
            findViewById<TextView>(R.id.set_ringtone).visibility =
                if (isOpenInVideos) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.set_alarm).visibility =
                if (isOpenInVideos) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.set_notifi).visibility =
                if (isOpenInVideos) View.GONE else View.VISIBLE

            findViewById<TextView>(R.id.set_ringtone).setOnClickListener {
                checkPermissionWriteSetting {
                    fileUtils.setRingtone(path)
                    Toast.makeText(
                        this@MyStudioActivity,
                        R.string.txt_set_success,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            findViewById<TextView>(R.id.set_alarm).setOnClickListener {
                checkPermissionWriteSetting {
                    fileUtils.setAsAlarm(path)
                    Toast.makeText(
                        this@MyStudioActivity,
                        R.string.txt_set_success,
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }
            findViewById<TextView>(R.id.set_notifi).setOnClickListener {
                checkPermissionWriteSetting {
                    fileUtils.setNotification(path)
                    Toast.makeText(
                        this@MyStudioActivity,
                        R.string.txt_set_success,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            findViewById<TextView>(R.id.set_share).setOnClickListener {

                // Like the ringtone actions, sharing only runs once write-settings permission is
                // granted.
                checkPermissionWriteSetting {
                    fileUtils.share(path)
                }

            }
            // The delete listener must already be registered for the delete to start; onHideLayout
            // needs onClickSelectLayoutListener to be set by onPageViewPagerChange before the menu
            // is opened.
            findViewById<TextView>(R.id.set_delete).setOnClickListener {
                deleteSingleMedia(media,mTypeMedia)
                mCurrentMediaDelete = media
                onClickSelectLayoutListener!!.onHideLayout()
                dismiss()
            }

            show()
        }
    }

    /**
     * The lists are set to empty here so the lateinit fields are ready before checkExternalGranted
     * can start a load.
     */
    private fun initData() {
        mListAllAudios = ArrayList()
        mListAllVideos = ArrayList()
        fileUtils =
            FileUtils(this)
        mPermissionManager = getPermissionManagerInstance()
        initDialogMenu()
        checkExternalGranted()
    }

    /**
     * The shimmer's visibility also serves as the loading flag; the select button and the category
     * buttons check it to ignore taps during a load.
     */
    fun showShimmerLoading() {
        findViewById<ShimmerFrameLayout>(R.id.layoutShimmerLoading).visibility = View.VISIBLE
        findViewById<ShimmerFrameLayout>(R.id.layoutShimmerLoading).showShimmer(true)
    }

    fun hideShimmerLoading() {
        findViewById<ShimmerFrameLayout>(R.id.layoutShimmerLoading).visibility = View.GONE
        findViewById<ShimmerFrameLayout>(R.id.layoutShimmerLoading).showShimmer(false)
        findViewById<ShimmerFrameLayout>(R.id.layoutShimmerLoading).stopShimmer()
    }

    fun getLayoutLoadingIsVisible():Boolean{
        return findViewById<ShimmerFrameLayout>(R.id.layoutShimmerLoading).visibility == View.VISIBLE
    }

    private fun initDialogMenu() {
        dialogMenuSettingFile = Utils.onCreateDialog(
            this,
            R.layout.dialog_menu_my_studio
        )
        dialogMenuSettingFile?.window?.setGravity(Gravity.BOTTOM)
    }

    /**
     * Without storage access, PermissionActivity is stored in mIntent and handed to showAds;
     * otherwise the media load starts at once.
     */
    private fun checkExternalGranted() {
        if (!mPermissionManager.isExternalGranted()) {
            mIntent = null
            mIntent = Intent(this, PermissionActivity::class.java)
            showAds(isTypeInter = true)
        } else {
            loadAllData()
        }
    }

    /**
     * A BaseActivity hook; on an OK result the whole media load runs again.
     */
    override fun onHasResultOkCallBack() {
        super.onHasResultOkCallBack()
        loadAllData()
    }

    /**
     * The first block shows the shimmer and empties the lists, the second fetches fresh lists
     * through getDataMedia, and the third marks the data as loaded.
     */
    private fun loadAllData() {
        lifecycleScope.executeAsyncTask({
            showShimmerLoading()
            mListAllAudios.clear()
            mListAllEffectAudios.clear()
            mListAllRecordAudios.clear()
            mListAllVideos.clear()
            mListAllEffectVideos.clear()
            mListAllRecordVideos.clear()
        },{
            // Reassigns the backing lists instead of filling them, so any list handed out earlier
            // by listOfCategory keeps the old contents; fragments must call listOfCategory again
            // after updateMediaData.
            mListAllAudios = getDataMedia().getAllListAudio()
            mListAllVideos = getDataMedia().getAllListVideo()
        },{
            isLoadedData = true
            // A fresh load always returns to the All category; only pages already attached are
            // refreshed, and later pages read isLoadedData instead.
            mCurrentCategory = AppConstant.CATEGORY_ALL
            if (mAudioFragment.isAdded){
                mAudioFragment.updateMediaData()
            }
            if (mVideoFragment.isAdded){
                mVideoFragment.updateMediaData()
            }
            setUIBtnCategory()
        })

    }

    /**
     * For CATEGORY_ALL the live backing list itself is returned; the other categories return new
     * filtered copies. For example, (CATEGORY_RECORDINGS, "VIDEO") gives a new list of the videos
     * whose categoryStudio is RECORDINGS. Any unknown category falls back to the effect-changed
     * list.
     */
    fun listOfCategory(category: Int,type: String):ArrayList<Media>{
        val isOpenInVideos = type == "VIDEO"
        return when(category){
            AppConstant.CATEGORY_ALL ->  if (isOpenInVideos) mListAllVideos else mListAllAudios
            AppConstant.CATEGORY_EFFECT_CHANGED -> if (isOpenInVideos) mListAllEffectVideos else mListAllEffectAudios
            AppConstant.CATEGORY_RECORDINGS -> if (isOpenInVideos) mListAllRecordVideos else mListAllRecordAudios
            else -> if (isOpenInVideos) mListAllEffectVideos else mListAllEffectAudios
        }
    }

    private fun initView() {
        setToolbar(getString(R.string.txt_my_studio))
        findViewById<ImageView>(R.id.ivSelect).visibility = View.VISIBLE
        setViewPager2()
    }

    /**
     * All header actions are forwarded to onClickSelectLayoutListener, the page currently on
     * screen; the safe-call skips them while no page has registered.
     */
    private fun handleEvents() {
        with(findViewById<ImageView>(R.id.ivBack)) {
            setOnClickListener {
                if (isShowLayoutSelect) {
                    resetViewSelect()
                } else {
                    showAds()
                }
            }
        }

        // Select mode is refused while the shimmer shows, so selection never starts on a list that
        // is still being replaced.
        findViewById<ImageView>(R.id.ivSelect).setOnClickListener {
            if (findViewById<ShimmerFrameLayout>(R.id.layoutShimmerLoading).visibility == View.VISIBLE){
                Toast.makeText(this,getString(R.string.txt_data_is_loading),Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            isShowLayoutSelect = true
            onClickSelectLayoutListener?.onShowLayout()
            layoutSelectChanged()
        }

        findViewById<ImageView>(R.id.disSelect).setOnClickListener { resetViewSelect() }


        // The page is told first so its items change, and then the header text and checkbox are
        // updated to match the toggle.
        findViewById<LinearLayout>(R.id.llSelectAll).setOnClickListener {
            if (isSelectAll.not()) {
                onClickSelectLayoutListener?.selectAll()
                selectAll()
            } else {
                onClickSelectLayoutListener?.unSelectAll()
                unSelectAll()
            }
        }

        findViewById<LinearLayout>(R.id.llDelete).setOnClickListener {
            onClickSelectLayoutListener?.onDelete()
        }

        findViewById<LinearLayout>(R.id.llShare).setOnClickListener {
            onClickSelectLayoutListener?.onShare()
        }

        with(findViewById<TextView>(R.id.btnAll)) {
            setOnClickCategoryListener(this, AppConstant.CATEGORY_ALL)
        }

        with(findViewById<TextView>(R.id.btnRecordings)) {
            setOnClickCategoryListener(this, AppConstant.CATEGORY_RECORDINGS)
        }

        with(findViewById<TextView>(R.id.btnEffectChanged)) {
            setOnClickCategoryListener(this, AppConstant.CATEGORY_EFFECT_CHANGED)
        }
    }

    /**
     * A tap is ignored if it is the current category or if a load is running. For example, on All,
     * tapping Recordings sets the category, leaves select mode and refreshes only the visible
     * page.
     */
    private fun setOnClickCategoryListener(view: View, category: Int) {
        view.setOnClickListener {
            if (category != mCurrentCategory){
                if (getLayoutLoadingIsVisible().not()){
                    mCurrentCategory = category
                    loadDataFromCategory()
                }
            }
        }
    }

    private fun loadDataFromCategory(){
        resetViewSelect()
        loadData()
    }

    /**
     * Page 0 is audio and any other index is video; only the visible page refreshes, and the other
     * page catches up when a tab change resets the category to All.
     */
    private fun loadData(){
        if (findViewById<ViewPager2>(R.id.viewPager_myStudio).currentItem == 0) {
            mAudioFragment.updateMediaData()
        }else{
            mVideoFragment.updateMediaData()
        }
        setUIBtnCategory()
    }

    /**
     * Does nothing outside select mode; otherwise it clears both flags, tells the page to hide its
     * checkboxes, restores the header bars and resets the select-all label and icon.
     */
    fun resetViewSelect() {
        if (isShowLayoutSelect) {
            isShowLayoutSelect = false
            isSelectAll = false
            onClickSelectLayoutListener?.onHideLayout()
            layoutSelectChanged()
            findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.txt_select_all)
            findViewById<ImageView>(R.id.imgCheckBox).setImageResource(R.drawable.ic_checkbox_unchecked)
        }
    }

    fun selectAll() {
        findViewById<TextView>(R.id.tvSelectAll).text =
            getString(R.string.txt_unt_select_all)
        findViewById<ImageView>(R.id.imgCheckBox).setImageResource(R.drawable.ic_checkbox_checked)
        isSelectAll = true
    }

    fun unSelectAll() {
        findViewById<TextView>(R.id.tvSelectAll).text =
            getString(R.string.txt_select_all)
        findViewById<ImageView>(R.id.imgCheckBox).setImageResource(R.drawable.ic_checkbox_unchecked)
        isSelectAll = false
    }


    /**
     * rl1 and rl2 are always shown opposite each other, swapping the normal header for the
     * select-mode header while the select bar follows rl2.
     */
    private fun layoutSelectChanged() {
        findViewById<RelativeLayout>(R.id.rl2).visibility =
            if (isShowLayoutSelect) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.rl1).visibility =
            if (isShowLayoutSelect) View.GONE else View.VISIBLE
        findViewById<View>(R.id.layout_select).visibility = if (isShowLayoutSelect) View.VISIBLE else View.GONE
    }

    private fun setUIBtnCategory() {
        val btnAllIsSelected = mCurrentCategory == AppConstant.CATEGORY_ALL
        val btnEffectIsSelected = mCurrentCategory == AppConstant.CATEGORY_EFFECT_CHANGED
        val btnRecordIsSelected = mCurrentCategory == AppConstant.CATEGORY_RECORDINGS

        findViewById<TextView>(R.id.btnAll).isSelected = btnAllIsSelected
        findViewById<TextView>(R.id.btnEffectChanged).isSelected = btnEffectIsSelected
        findViewById<TextView>(R.id.btnRecordings).isSelected = btnRecordIsSelected
    }

    /**
     * The two titles are passed in page order, audio first and video second, to match
     * createFragment.
     */
    private fun setViewPager2() {
        val title1 = getString(R.string.txt_audio)
        val title2 = getString(R.string.txt_video)
        val adapter: FragmentStateAdapter =
            object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int = 2

                override fun createFragment(position: Int): Fragment {
                    return if (position == 0) mAudioFragment else mVideoFragment
                }
            }

        setUpViewPager2(title1, title2,false, adapter ,findViewById(R.id.viewPager_myStudio),
            findViewById(R.id.tabLayout_myStudio),object : OnPageSelectedChange{
                // Changing tabs always leaves select mode, and if a filter other than All was
                // active, it resets to All and refreshes.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    if (mCurrentCategory != AppConstant.CATEGORY_ALL) {
                        mCurrentCategory = AppConstant.CATEGORY_ALL
                        loadData()
                    }
                    resetViewSelect()
                }

                override fun onPageViewPagerChange(position: Int) {
                    // Uses ViewPager2's FragmentStateAdapter tag of "f" plus the item id, which by
                    // default is the position, to find the page just shown. That page then becomes
                    // both the select-layout listener and the delete listener.
                    val myFragment = supportFragmentManager.findFragmentByTag("f$position") as BaseMyStudioFragment
                    onClickSelectLayout(onClickSelectLayoutListener = myFragment)
                    setDeleteFileListener(myFragment)
                }
            })
    }

    /**
     * When permission is missing, the no-argument overload is called instead, the action is not
     * run and the dialog stays open; once permission is granted, the action runs and the dialog
     * closes.
     */
    private fun checkPermissionWriteSetting(onSettings:() -> Unit){
        if (mPermissionManager.isPermissionWriteSettingGranted().not()){
            checkPermissionWriteSetting()
        }else{
            onSettings()
            dialogMenuSettingFile?.dismiss()

        }
    }

    /**
     * The show flag from AdsManager is passed along so Utils decides whether the native ad for
     * this screen loads.
     */
    private fun loadNativeAds() {
        val myTemplateView = findViewById<TemplateView>(R.id.myTemplate)
        Utils.loadNativeAds(this, myTemplateView, R.string.voice_native_my_studio_id, AdsManager.isShowMyStudioNative)
    }

    fun onClickSelectLayout(onClickSelectLayoutListener: OnClickSelectLayoutListener){
        this.onClickSelectLayoutListener = onClickSelectLayoutListener
    }

    /**
     * Uses the same pattern as checkExternalGranted: the target goes into mIntent and showAds with
     * an interstitial handles the rest.
     */
    fun goToRecordActivity(){
        mIntent = null
        mIntent = Intent(this, RecorderActivity::class.java)
        showAds(isTypeInter = true)
    }

    fun goToOpenAudioActivity(){
        mIntent = null
        mIntent = Intent(this, OpenAudioActivity::class.java)
        showAds(isTypeInter = true)
    }

    /**
     * Matches the back arrow: in select mode the first back press only leaves selection.
     */
    override fun onBackPressed() {
        if (isShowLayoutSelect) {
            resetViewSelect()
        }else{
            super.onBackPressed()
        }
    }

    /**
     * Cancels coroutines started in lifecycleScope, such as a loadAllData still running, before
     * the base teardown.
     */
    override fun onDestroy() {
        lifecycleScope.cancel()
        super.onDestroy()
    }

}
