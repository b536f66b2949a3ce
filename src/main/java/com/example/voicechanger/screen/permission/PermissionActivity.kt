/*
 * Shows a screen with switches for storage, audio-recording and camera permissions. Each switch
 * asks the shared PermissionManager to request its permission, and the result comes back through
 * permissionResultCallback, which updates the switch. Which rows appear depends on intent extras
 * and the stored first-open flag. On a first open, recording is required and Continue starts
 * MainActivity. On later opens, Continue or Back reports RESULT_OK to the caller only when the
 * requested permissions are granted. The flag is set in onDestroy.
 */
package com.example.voicechanger.screen.permission

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.voicechanger.R
import com.example.voicechanger.ads.AdsManager
import com.example.voicechanger.ads.TemplateView
import com.example.voicechanger.ads.Utils
import com.example.voicechanger.extensions.getPermissionManagerInstance
import com.example.voicechanger.permission.PermissionManager
import com.example.voicechanger.screen.main.BaseActivity
import com.example.voicechanger.screen.main.MainActivity
import com.example.voicechanger.util.ChangeLanguage
import com.example.voicechanger.util.FirstOpenSharePre

class PermissionActivity : BaseActivity(), PermissionManager.HandleEventCheckPermission {
    private lateinit var mPermissionManager: PermissionManager

    /**
     * Read once when the instance is created, so the onDestroy write does not change this
     * instance's path, while the getter below reads the live flag.
     */
    private val isOpenedPermission = FirstOpenSharePre.isOpenedPermission
    private var isRequestStorage = false
    private var isRequestRecord = false
    private var isRequestCamera = false

    /**
     * Checks requests in priority order: record, then camera, then storage. Example: on a later
     * open with only the camera extra, isRequestStorage is forced true and isRequestRecord is
     * false, so the camera branch needs both storage and camera granted.
     */
    private val isAllPermissionRequestGranted: Boolean
        get() = if (!FirstOpenSharePre.isOpenedPermission) {
            mPermissionManager.isRecordAudioGranted()
        } else {
            if (isRequestRecord) {
                mPermissionManager.isExternalGranted() && mPermissionManager.isRecordAudioGranted()
            } else {
                if (isRequestCamera) {
                    mPermissionManager.isExternalGranted() && mPermissionManager.isCameraPermissionGranted()
                } else {
                    if (isRequestStorage) {
                        mPermissionManager.isExternalGranted()
                    } else {
                        false
                    }
                }
            }
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ChangeLanguage.setLanguageForApp(this)
        mPermissionManager = getPermissionManagerInstance()
        setContentView(R.layout.activity_permission)
        loadNativeAds()
        initView()
        handleEvent()
    }

    private fun loadNativeAds() {
        val myTemplate: TemplateView = findViewById(R.id.myTemplate)
        Utils.loadNativeAds(this@PermissionActivity, myTemplate,  R.string.permission_native_id, AdsManager.isShowPermissionNative)
    }

    private fun initView() {
        isRequestCamera = intent.getBooleanExtra("PERMISSION_CAMERA", false)
        // A first open always shows the recording row, and later opens always show the storage
        // row, whatever the extras say.
        isRequestRecord = intent.getBooleanExtra("PERMISSION_RECORD", false) || !isOpenedPermission
        isRequestStorage = intent.getBooleanExtra("PERMISSION_STORAGE", false) || isOpenedPermission

        findViewById<ConstraintLayout>(R.id.layoutAllowPermissionCamera).visibility = if (isRequestCamera) View.VISIBLE else View.GONE
        findViewById<ConstraintLayout>(R.id.layoutAllowPermissionRecord).visibility = if (isRequestRecord) View.VISIBLE else View.GONE
        findViewById<ConstraintLayout>(R.id.layoutAllowPermissionStorage).visibility = if (isRequestStorage) View.VISIBLE else View.GONE

        // Granted permissions show as checked and cannot be clicked, so the user cannot toggle
        // them off here.
        findViewById<SwitchCompat>(R.id.swPermissionStorage).isChecked = mPermissionManager.isExternalGranted()
        findViewById<SwitchCompat>(R.id.swPermissionStorage).isClickable = !mPermissionManager.isExternalGranted()
        findViewById<SwitchCompat>(R.id.swPermissionRecord).isChecked = mPermissionManager.isRecordAudioGranted()
        findViewById<SwitchCompat>(R.id.swPermissionRecord).isClickable = !mPermissionManager.isRecordAudioGranted()
        findViewById<SwitchCompat>(R.id.swPermissionCamera).isChecked = mPermissionManager.isCameraPermissionGranted()
        findViewById<SwitchCompat>(R.id.swPermissionCamera).isClickable = !mPermissionManager.isCameraPermissionGranted()
    }

    private fun handleEvent() {
        findViewById<TextView>(R.id.btnContinue).setOnClickListener {
            // A first open moves on to MainActivity whether or not anything was granted. Later
            // opens set RESULT_OK only when the requested set is granted, and otherwise finish
            // with no result set.
            if (!isOpenedPermission) {
                mIntent = null
                mIntent = Intent(this@PermissionActivity, MainActivity::class.java)
                startActivity(mIntent)
            } else if (isAllPermissionRequestGranted) {
                setResult(RESULT_OK)
            }

            finish()
        }

        findViewById<SwitchCompat>(R.id.swPermissionStorage).setOnClickListener {
            // A click flips the switch visually, so an already granted permission is forced back
            // to checked. Otherwise the system request runs and the switch is corrected later in
            // permissionResultCallback.
            if (mPermissionManager.isExternalGranted()) {
                findViewById<SwitchCompat>(R.id.swPermissionStorage).isChecked = true
            } else {
                mPermissionManager.checkPermissionStorage(this@PermissionActivity)
            }
        }

        findViewById<SwitchCompat>(R.id.swPermissionCamera).setOnClickListener {
            if (mPermissionManager.isCameraPermissionGranted()) {
                findViewById<SwitchCompat>(R.id.swPermissionCamera).isChecked = true
            } else {
                mPermissionManager.checkPermissionCamera(this@PermissionActivity)
            }
        }

        findViewById<SwitchCompat>(R.id.swPermissionRecord).setOnClickListener {
            if (mPermissionManager.isRecordAudioGranted()) {
                findViewById<SwitchCompat>(R.id.swPermissionRecord).isChecked = true
            } else {
                mPermissionManager.checkPermissionRecordAudio(this@PermissionActivity)
            }
        }
    }

    override fun permissionResultCallback(isGranted: Boolean) {
        // The manager's current permission tells which request this result belongs to. A value
        // matching none of the three constants updates no switch.
        when (mPermissionManager.getCurrentPermission()) {
            PermissionManager.PERMISSION_CAMERA -> findViewById<SwitchCompat>(R.id.swPermissionCamera).isChecked = isGranted
            PermissionManager.PERMISSION_RECORD -> findViewById<SwitchCompat>(R.id.swPermissionRecord).isChecked = isGranted
            PermissionManager.PERMISSION_STORAGE -> findViewById<SwitchCompat>(R.id.swPermissionStorage).isChecked = isGranted
        }

        // The status text only ever changes to the allowed message here and is never reverted by
        // this screen.
        if (isAllPermissionRequestGranted) {
            findViewById<TextView>(R.id.tvStatus).text = getString(R.string.txt_permission_allowed)
            findViewById<TextView>(R.id.tvGrantPermission).visibility = View.INVISIBLE
        }
    }

    override fun onBackPressed() {
        // On a first open, Back just finishes without starting MainActivity, unlike Continue.
        if (isOpenedPermission && isAllPermissionRequestGranted) {
            setResult(RESULT_OK)
        }

        finish()
    }

    override fun onDestroy() {
        // Set on every destroy except a configuration change, so a recreated activity keeps the
        // first-open path.
        if (!isChangingConfigurations) FirstOpenSharePre.isOpenedPermission = true
        super.onDestroy()
    }
}
