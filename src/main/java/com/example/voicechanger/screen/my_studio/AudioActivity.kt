/*
 * Shows the "my studio" screen as a tabbed pager and switches between a normal toolbar (rl1) and a
 * selection toolbar (rl2 with layout_select). Selection actions are passed to the one
 * OnClickSelectLayoutListener set through onClickSelectLayout, while the activity keeps its own
 * isShowLayoutSelect and isSelectAll flags in step. A bottom dialog per file path offers ringtone,
 * alarm, notification, share and delete through AddSoundSetting. Leaving the screen, by back or
 * after record permission is granted, goes through showAds, which ends in gotoNextScreen either
 * directly or from onAdDismissed; gotoNextScreen starts mIntent if set, otherwise finishes.
 */
package com.example.voicechanger.screen.my_studio

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentPagerAdapter
import com.example.voicechanger.R
import com.example.voicechanger.adapter.MyStudioViewPagerAdapter
import com.example.voicechanger.ads.AdsListener
import com.example.voicechanger.ads.AdsManager
import com.example.voicechanger.ads.TemplateView
import com.example.voicechanger.ads.Utils
import com.example.voicechanger.buy_premium.BillingClientSetup
import com.example.voicechanger.call_back.OnClickSelectLayoutListener
import com.example.voicechanger.model.Tracks
import com.example.voicechanger.screen.main.BaseActivity
import com.example.voicechanger.screen.open_audio.AudioVoiceEffectActivity
import com.example.voicechanger.util.AddSoundSetting
import com.example.voicechanger.util.CheckPermission
import com.example.voicechanger.util.CustomDialog
import kotlinx.android.synthetic.main.activity_audio.*

class AudioActivity : BaseActivity(), AdsListener {
    private var mTracks: Tracks? = null
    // Created in onCreate; every dialog handler dereferences it with !!, so openDialogMenu must
    // not run before onCreate.
    private var addSoundSetting: AddSoundSetting? = null
    private var dialog: Dialog? = null
    // True while the selection toolbar is shown; onBackPressed uses it to choose between leaving
    // selection mode and leaving the screen.
    private var isShowLayoutSelect = false
    // Only one listener is held, so a later registration replaces the earlier one; null until
    // onClickSelectLayout is called.
    private var onClickSelectLayoutListener: OnClickSelectLayoutListener? = null
    // Tracks which of tvSelect or tvSelectAll is visible: true means tvSelectAll is shown.
    private var isSelectAll = false

    // Matched against requestCode in onRequestPermissionsResult to tell this request apart from
    // others.
    private val REQUEST_AUDIO_PERMISSION_CODE = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio)
        // Must come after setContentView, because it looks up the myTemplate view in the inflated
        // layout.
        loadNativeAds()
        addSoundSetting = AddSoundSetting(this)
        initView()
        handleEvents()

    }

    private fun handleEvents() {
        back.setOnClickListener(View.OnClickListener { view: View ->
            onBackPressed()
        })

        // Enters selection mode: the listener is told first, then the toolbars are swapped by
        // layoutSelectChanged.
        ivSelect.setOnClickListener(View.OnClickListener { view: View ->
            isShowLayoutSelect = true
            if (onClickSelectLayoutListener != null) {
                onClickSelectLayoutListener!!.onShowLayout()
            }
            layoutSelectChanged()
        })
        disSelect.setOnClickListener(View.OnClickListener { view: View ->
            setDefaultLayout()
        })

        // tvSelect and tvSelectAll toggle each other and only one is visible at a time, so tapping
        // tvSelect switches to the "all selected" state and shows tvSelectAll.
        tvSelect.setOnClickListener(View.OnClickListener { view: View ->
            if (onClickSelectLayoutListener != null) {
                onClickSelectLayoutListener!!.selectAll()
            }
            selectAll()
        })

        tvSelectAll.setOnClickListener(View.OnClickListener { view: View ->
            if (onClickSelectLayoutListener != null) {
                onClickSelectLayoutListener!!.unSelectAll()
            }
            unSelectAll()
        })

        // Delete and share are only forwarded; the activity's own layout state is left unchanged.
        tvDelete.setOnClickListener(View.OnClickListener { view: View ->
            if (onClickSelectLayoutListener != null) {
                onClickSelectLayoutListener!!.onDelete()
            }
        })

        tvShare.setOnClickListener(View.OnClickListener { view: View ->
            if (onClickSelectLayoutListener != null) {
                onClickSelectLayoutListener!!.onShare()
            }
        })

    }

    // Does nothing outside selection mode, so the listener gets onHideLayout at most once per
    // entry into selection mode. It also resets the select button so the next entry starts with
    // tvSelect shown.
    fun setDefaultLayout() {
        if (isShowLayoutSelect) {
            isShowLayoutSelect = false
            isSelectAll = false
            if (onClickSelectLayoutListener != null) {
                onClickSelectLayoutListener!!.onHideLayout()
            }
            layoutSelectChanged()
            tvSelectAll.setVisibility(View.GONE)
            tvSelect.setVisibility(View.VISIBLE)
        }
    }


    fun selectAll() {
        tvSelectAll.setVisibility(View.VISIBLE)
        tvSelect.setVisibility(View.GONE)
        isSelectAll = true
    }

    fun unSelectAll() {
        tvSelectAll.setVisibility(View.GONE)
        tvSelect.setVisibility(View.VISIBLE)
        isSelectAll = false
    }


    // Example: with isShowLayoutSelect true, rl2 and layout_select become VISIBLE and rl1 becomes
    // GONE; with false it is the reverse.
    private fun layoutSelectChanged() {
        rl2.setVisibility(if (isShowLayoutSelect) View.VISIBLE else View.GONE)
        rl1.setVisibility(if (isShowLayoutSelect) View.GONE else View.VISIBLE)
        layout_select.setVisibility(if (isShowLayoutSelect) View.VISIBLE else View.GONE)
    }

    private fun initView() {
        setTextToolbar(getString(R.string.txt_my_studio))
        ivSelect.setVisibility(View.VISIBLE)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page's fragment is resumed,
        // and the other pages stay at most started.
        val myStudioViewPagerAdapter =
            MyStudioViewPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, this)
        viewPager_mySutdio.adapter = myStudioViewPagerAdapter
        tabLayout_myStudio.setupWithViewPager(viewPager_mySutdio)

    }

    // Each call builds a new dialog and overwrites the field. For videos the three ringtone-type
    // options are hidden, leaving only share and delete.
    fun openDialogMenu(path: String, isListVideo: Boolean) {
        dialog = CustomDialog().setDialog(this, R.layout.dialog_menu_my_studio)
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window
        window!!.setGravity(Gravity.BOTTOM)
        if (isListVideo) {
            dialog!!.findViewById<TextView>(R.id.set_ringtone).setVisibility(View.GONE)
            dialog!!.findViewById<TextView>(R.id.set_alarm).setVisibility(View.GONE)
            dialog!!.findViewById<TextView>(R.id.set_notifi).setVisibility(View.GONE)
        }
        dialog!!.findViewById<TextView>(R.id.set_ringtone).setOnClickListener(View.OnClickListener {
            // The ringtone action is wrapped in a Runnable and handed to CheckPermission's
            // write-settings check, so whether and when it runs is decided by that helper.
            CheckPermission(applicationContext).CheckPermissionWriteSetting(
                Runnable {
                    addSoundSetting!!.setRingtone(path)
                    Toast.makeText(
                        applicationContext,
                        getString(R.string.txt_set_success),
                        Toast.LENGTH_SHORT
                    ).show()
                    dialog?.dismiss()
                })
        })
        dialog!!.findViewById<TextView>(R.id.set_alarm).setOnClickListener(View.OnClickListener {
            CheckPermission(applicationContext).CheckPermissionWriteSetting(
                Runnable {
                    addSoundSetting!!.setAsAlarm(path)
                    Toast.makeText(
                        applicationContext,
                        getString(R.string.txt_set_success),
                        Toast.LENGTH_SHORT
                    ).show()
                    dialog?.dismiss()
                })
        })
        dialog!!.findViewById<TextView>(R.id.set_notifi).setOnClickListener(View.OnClickListener {
            CheckPermission(applicationContext).CheckPermissionWriteSetting(
                Runnable {
                    addSoundSetting!!.setNotification(path)
                    Toast.makeText(
                        applicationContext,
                        getString(R.string.txt_set_success),
                        Toast.LENGTH_SHORT
                    ).show()
                    dialog?.dismiss()
                })
        })
        dialog!!.findViewById<TextView>(R.id.set_share).setOnClickListener(View.OnClickListener {
            addSoundSetting!!.share(path)
            dialog?.dismiss()
        })
        // Delete runs at once, with no permission check, and needs a listener already registered,
        // because onHideLayout is called through !!.
        dialog!!.findViewById<TextView>(R.id.set_delete).setOnClickListener(View.OnClickListener {
            addSoundSetting!!.delete(path)
            onClickSelectLayoutListener!!.onHideLayout()
            Toast.makeText(
                applicationContext,
                getString(R.string.txt_delete_success),
                Toast.LENGTH_SHORT
            ).show()
            dialog?.dismiss()
        })
        dialog?.show()
    }


    // Returns true only when RECORD_AUDIO is already granted. When it is denied, it starts a
    // request and returns false, and the outcome arrives later in onRequestPermissionsResult.
    fun checkRecordPermission(): Boolean {
        return if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_DENIED
        ) {
            requestRecordPermission()
            false
        } else true
    }

    private fun requestRecordPermission() {
        ActivityCompat.requestPermissions(
            this, arrayOf(Manifest.permission.RECORD_AUDIO),
            REQUEST_AUDIO_PERMISSION_CODE
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)


        // An empty grantResults, such as from a cancelled request, counts as not granted. On
        // success the effect screen intent is prepared and the dialog closed before showAds, so
        // navigation happens after the ad or straight away.
        if (requestCode == REQUEST_AUDIO_PERMISSION_CODE) {
            // Check if the permissions were granted
            val allPermissionsGranted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            if (allPermissionsGranted) {
                mIntent = null
                mIntent = Intent(this, AudioVoiceEffectActivity::class.java)
                dialog?.dismiss()
                showAds()

            }
        }
    }

    private fun loadNativeAds() {
        val templateView = findViewById<TemplateView>(R.id.myTemplate)
        // A native ad loads only for users who have not upgraded and when AdsManager allows native
        // ads; otherwise the template is hidden so it takes no space.
        if (!BillingClientSetup.isUpgraded(this) && AdsManager.getIsShowNativeAds()) {

            var nativeAdId = R.string.voice_native_my_studio_id

            Utils.loadNativeAds(this, templateView, nativeAdId)
        } else {
            templateView.visibility = View.GONE
        }
    }

    fun onClickSelectLayout(onClickSelectLayoutListener: OnClickSelectLayoutListener) {
        this.onClickSelectLayoutListener = onClickSelectLayoutListener
    }


    // Either AdsManager shows an interstitial with this activity as listener, and the flow resumes
    // in onWaitAds and onAdDismissed, or it skips straight to gotoNextScreen.
    private fun showAds() {
        if (!BillingClientSetup.isUpgraded(this) && AdsManager.getIsShowInterAds()) {
            AdsManager.showAds(this, this)
        } else {
            gotoNextScreen()
        }
    }

    // Hides the loading overlay shown by onWaitAds. mIntent is used once and then cleared.
    // Example: after permission is granted it opens AudioVoiceEffectActivity; a later back press
    // finds mIntent null and finishes this activity.
    private fun gotoNextScreen() {
        findViewById<View>(R.id.layoutLoadingAds).visibility = View.GONE

        if (mIntent != null) {
            startActivity(mIntent)
            mIntent = null
        } else {
            finish()
        }

    }

    override fun onAdDismissed() {
        gotoNextScreen()
    }

    override fun onWaitAds() {
        findViewById<RelativeLayout>(R.id.layoutLoadingAds).visibility = View.VISIBLE
    }

    // Back first leaves selection mode; only a back press outside selection mode goes through
    // showAds and then leaves the screen.
    override fun onBackPressed() {
        if (isShowLayoutSelect) {
            setDefaultLayout()
        } else {
            showAds()
        }
    }
}
