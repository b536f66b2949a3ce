/*
 * Shows the result screen after an audio or video file is saved, reading the FILE_PATH, TYPE and
 * ORIGINAL_PATH extras. onCreate first updates the save counters and may open the rating dialog,
 * then loads the native ad, builds the File, fills in name, thumbnail, duration and size, and
 * finally wires the buttons. Navigation handlers write the shared mIntent field and then call
 * showAds, or call startActivity directly. TYPE "AUDIO" selects audio targets and any other value
 * selects video targets. Ringtone, alarm and notification actions run only once write-settings
 * permission is granted.
 */
package com.example.voicechanger.screen.open_audio

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.example.voicechanger.R
import com.example.voicechanger.ads.AdsManager
import com.example.voicechanger.ads.Constants
import com.example.voicechanger.ads.TemplateView
import com.example.voicechanger.ads.Utils
import com.example.voicechanger.buy_premium.BillingClientSetup
import com.example.voicechanger.extensions.dialogUpgradeToSendMessage
import com.example.voicechanger.extensions.getMySharePreferences
import com.example.voicechanger.extensions.getPermissionManagerInstance
import com.example.voicechanger.permission.PermissionManager
import com.example.voicechanger.screen.main.BaseActivity
import com.example.voicechanger.screen.main.MainActivity
import com.example.voicechanger.screen.my_studio.PlayBacksActivity
import com.example.voicechanger.screen.my_studio.PlayVideoActivity
import com.example.voicechanger.util.AppConstant
import com.example.voicechanger.util.FileUtils

import java.io.File

class SavedFileActivity : BaseActivity() {
  private lateinit var mPermissionManager: PermissionManager
  /**
   * Both mFile and mPath come from the FILE_PATH extra in initData and are dereferenced with !!
   * from then on.
   */
  private var mFile: File? = null
  private var mPath: String? = null
  /**
   * Holds the most recently opened menu dialog; each openDialogMenu call replaces it.
   */
  private var dialog: Dialog? = null
  private lateinit var fileUtils: FileUtils

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mPermissionManager = getPermissionManagerInstance()
    setContentView(R.layout.activity_saved_file)
    checkTimeApplied()
    loadNativeAds()
    // initData must run before initView and handleEvents, which use fileUtils, mFile and mPath;
    // calling them earlier would throw on the lateinit field or the !! checks.
    initData()
    initView()
    handleEvents()
  }

  /**
   * A missing TYPE extra yields null, which does not equal "AUDIO", so it is treated as video.
   */
  private fun isAudioSaved() = intent.getStringExtra("TYPE") == "AUDIO"

  @SuppressLint("LogNotTimber")
  private fun checkTimeApplied() {
    val timeApplied = getMySharePreferences().timeApplied
    getMySharePreferences().setTimeApplied()
    getMySharePreferences().setTimesSaveVoice()
    // The count is read before the setters run and then incremented locally, so a stored 2 gives
    // times 3; the rating dialog opens only when times exactly equals
    // TIMES_APPLIED_TO_SHOW_RATING.
    val times = timeApplied + 1
    Log.d("======>333333333333", "checkTimeApplied:$ $times")
    if (times == Constants.TIMES_APPLIED_TO_SHOW_RATING) {
      Utils.openDialogRate(this)
    }
  }

  private fun loadNativeAds() {
    val view = findViewById<TemplateView>(R.id.myTemplate)
    Utils.loadNativeAds(this, view, R.string.voice_native_saved_audio_id, AdsManager.getIsShowSavedNative())
  }

  private fun initData() {
    fileUtils = FileUtils(this)
    mPath = intent.getStringExtra("FILE_PATH")
    // If FILE_PATH is absent, mPath!! throws and onCreate stops here.
    mFile = File(mPath!!)
  }

  private fun initView() {
    findViewById<ImageView>(R.id.ivHome).visibility = View.VISIBLE
    setToolbar(getString(R.string.txt_audio_saved))
    findViewById<TextView>(R.id.file_name).requestFocus()
    val view = findViewById<TextView>(R.id.file_name)
    view.text = mFile!!.name
    Glide.with(this)
      .load(mPath)
      .placeholder(R.drawable.ic_mw_audio)
      .centerCrop()
      .into(findViewById<ImageView>(R.id.ivFile))
    val tvDurationsAndSize = findViewById<TextView>(R.id.durationsAndSize)
    val strMediaDuration = Utils.getStrMediaDuration(mPath.toString())
    // Size uses integer division, so 5000 bytes shows as "4 kB" and anything under 1024 bytes
    // shows as "0 kB".
    tvDurationsAndSize.text = strMediaDuration + " | " + mFile!!.length() / 1024 + " kB"
  }

  private fun handleEvents() {
    findViewById<ImageView>(R.id.ivBack).setOnClickListener {
      val originalPath = intent.getStringExtra("ORIGINAL_PATH").toString()
      // Goes back to the effect screen for the source file, using the same PATH_AUDIO or
      // PATH_VIDEO key that those activities read.
      mIntent =
        if (isAudioSaved()) Intent(this, AudioVoiceEffectActivity::class.java)
          .apply {
            putExtra("PATH_AUDIO", originalPath)
          }
        else Intent(this, VideoVoiceEffectActivity::class.java)
          .apply {
            putExtra("PATH_VIDEO", originalPath)
          }

      showAds(true)
    }
    findViewById<LinearLayout>(R.id.lnAbout).setOnClickListener {
      // mIntent is cleared and then rebuilt in both branches, so an intent from an earlier tap is
      // never reused.
      mIntent = null
      if (isAudioSaved()) {
        mIntent = Intent(this, PlayBacksActivity::class.java)
        mIntent!!.putExtra("AUDIO", 0)
        mIntent!!.putExtra("POS_AUDIO_IN_LIST_FOR_CATEGORY", AppConstant.CATEGORY_EFFECT_CHANGED)
      } else {
        mIntent = Intent(this, PlayVideoActivity::class.java)
        mIntent!!.putExtra("VIDEO", mPath)
      }
      showAds()
    }
    findViewById<LinearLayout>(R.id.btnSendVoiceMessage).setOnClickListener {
      // Sharing from this button needs the upgraded state; otherwise the upgrade dialog opens
      // instead.
      if (BillingClientSetup.isUpgraded(this)) fileUtils.share(mPath!!)
      else dialogUpgradeToSendMessage().show()
    }
    findViewById<LinearLayout>(R.id.btnCreateVideo).setOnClickListener {
      Toast.makeText(this, R.string.txt_feature_is_coming, Toast.LENGTH_SHORT).show()
    }
    findViewById<LinearLayout>(R.id.btnSetAsRingtone).setOnClickListener {
      // Without the permission, only the permission flow starts and no ringtone is set, so the
      // user must tap again after granting it.
      if (!mPermissionManager.isPermissionWriteSettingGranted())
        checkPermissionWriteSetting()
      else {
        fileUtils.setRingtone(mPath)
        Toast.makeText(this, R.string.txt_set_success, Toast.LENGTH_SHORT).show()
      }
    }

    findViewById<ImageView>(R.id.ivHome).setOnClickListener {
      goToHome(true)
    }
    findViewById<ImageView>(R.id.ivMenu).setOnClickListener {
      openDialogMenu(mPath!!)
    }
    findViewById<LinearLayout>(R.id.btnShare).setOnClickListener {
      fileUtils.share(mPath!!)
    }

  }

  private fun openDialogMenu(path: String) {
    dialog = Utils.onCreateDialog(this, R.layout.dialog_menu_my_studio)
    dialog?.setCanceledOnTouchOutside(true)
    // The dialog opens anchored to the bottom of the window.
    dialog!!.window!!.setGravity(Gravity.BOTTOM)
    // Ringtone and share rows are hidden because this screen already has its own buttons for both
    // actions.
    dialog!!.findViewById<TextView>(R.id.set_ringtone).visibility = View.GONE
    dialog!!.findViewById<TextView>(R.id.set_share).visibility = View.GONE
    if (!isAudioSaved()) {

      // Alarm and notification rows appear only for saved audio.
      dialog!!.findViewById<TextView>(R.id.set_alarm).visibility = View.GONE
      dialog!!.findViewById<TextView>(R.id.set_notifi).visibility = View.GONE
    }
    dialog!!.findViewById<TextView>(R.id.set_alarm).setOnClickListener {
      if (!mPermissionManager.isPermissionWriteSettingGranted()) {
        checkPermissionWriteSetting()
        return@setOnClickListener
      }
      fileUtils.setAsAlarm(path)
      Toast.makeText(this, R.string.txt_set_success, Toast.LENGTH_SHORT).show()
      dialog?.dismiss()
    }
    dialog!!.findViewById<TextView>(R.id.set_notifi).setOnClickListener {
      if (!mPermissionManager.isPermissionWriteSettingGranted()) {
        checkPermissionWriteSetting()
        return@setOnClickListener
      }
        fileUtils.setNotification(path)
      Toast.makeText(this, R.string.txt_set_success, Toast.LENGTH_SHORT).show()
      dialog?.dismiss()
    }
    dialog!!.findViewById<TextView>(R.id.set_delete).setOnClickListener {
      // After deleting, the screen goes home without ads because the file it shows no longer
      // exists.
      fileUtils.deleteByPath(path)
      Toast.makeText(this, R.string.txt_delete_success, Toast.LENGTH_SHORT).show()
      dialog?.dismiss()
      goToHome(false)
    }
    dialog?.show()
  }

  private fun goToHome(isShowAds: Boolean) {
    mIntent = null
    mIntent = Intent(this, MainActivity::class.java)
    // CLEAR_TASK together with NEW_TASK empties the current task, so MainActivity becomes its only
    // activity and Back will not return here.
    mIntent!!.flags =
      Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
    // With ads, mIntent is left prepared before showAds() is called, since no intent is passed to
    // it.
    if (isShowAds) showAds()
    else startActivity(mIntent)

  }


}
