/*
 * Checks and requests storage, microphone and camera runtime permissions and reports the outcome
 * to a HandleEventCheckPermission callback. Each check* method first records its kind in
 * currentPermission. If the matching is*Granted test passes, it answers true at once. Otherwise it
 * builds a MyPermission request with the shared listener and denial message and calls check(), and
 * the listener later forwards true or false. The check methods call the is*Granted tests, so
 * setContext must also run before them.
 */
package com.example.voicechanger.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.example.voicechanger.ads.Utils
import com.nt.permission.MyPermission
import com.nt.permission.PermissionListener

/**
 * Wraps runtime-permission checks and requests; setContext must run before any is*Granted call,
 * since mContext is lateinit and reading it earlier throws.
 */
class PermissionManager {
    private lateinit var mContext: Context
    /**
     * Holds one of the companion PERMISSION_* names for the kind the latest check* call handled,
     * and keeps its initial value until the first such call.
     */
    private var currentPermission: String = ""
    private val deniedMessage: String = "If you reject permission," +
            "you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]"

    companion object{
        const val PERMISSION_STORAGE = "PERMISSION_STORAGE"
        const val PERMISSION_RECORD = "PERMISSION_RECORD"
        const val PERMISSION_CAMERA = "PERMISSION_CAMERA"
    }
    fun setContext(context: Context) {
        mContext = context
    }

    /**
     * Both outcomes reset Utils.onShow before forwarding. The list of denied permissions is
     * ignored, so the caller only learns whether access was granted.
     */
    private fun permissionListener(handleEventCheckPermission : HandleEventCheckPermission) : PermissionListener{
        return object : PermissionListener{
            override fun onPermissionGranted() {
              Utils.onShow = false
              handleEventCheckPermission.permissionResultCallback(true)
            }

            override fun onPermissionDenied(deniedPermissions: MutableList<String>?) {
              Utils.onShow = false
              handleEventCheckPermission.permissionResultCallback(false)
            }
        }
    }

    /**
     * A fresh builder is made for each request, so each call carries its own callback.
     */
    private fun myPermissionBuilder(handleEventCheckPermission: HandleEventCheckPermission) : MyPermission.Builder{
        return MyPermission.create()
            .setPermissionListener(permissionListener(handleEventCheckPermission))
            .setDeniedMessage(deniedMessage)
    }

    fun getCurrentPermission() : String{
        return currentPermission
    }

    fun setCurrentPermission(currentPermission: String) {
        this.currentPermission = currentPermission
    }

    fun checkPermissionStorage(handleEventCheckPermission: HandleEventCheckPermission){
        currentPermission = PERMISSION_STORAGE
        // The already-granted path calls back synchronously and leaves Utils.onShow untouched.
        if (isExternalGranted()) {
            handleEventCheckPermission.permissionResultCallback(true)
        } else {
            // From Android 13 (TIRAMISU), storage access is requested as the audio and video media
            // permissions. Older versions request read and write external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                myPermissionBuilder(handleEventCheckPermission)
                    .setPermissions(
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.READ_MEDIA_VIDEO
                    )
                    .check()
            }else{
                myPermissionBuilder(handleEventCheckPermission).setPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).check()
            }
        }
    }

    fun checkPermissionRecordAudio(handleEventCheckPermission: HandleEventCheckPermission){
        currentPermission = PERMISSION_RECORD
        if (isRecordAudioGranted()){
            handleEventCheckPermission.permissionResultCallback(true)
        } else {
            myPermissionBuilder(handleEventCheckPermission).setPermissions(
                Manifest.permission.RECORD_AUDIO
            ).check()
        }
    }

    fun checkPermissionCamera(handleEventCheckPermission: HandleEventCheckPermission){
        currentPermission = PERMISSION_CAMERA
        if (isCameraPermissionGranted()){
            handleEventCheckPermission.permissionResultCallback(true)
        } else {
            myPermissionBuilder(handleEventCheckPermission).setPermissions(
                Manifest.permission.CAMERA
            ).check()
        }
    }

    /**
     * On TIRAMISU and later, this is true only when both media permissions are granted. Below
     * that, only read access is tested, not write.
     */
    fun isExternalGranted() : Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_DENIED) {
                ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED
            } else false
        } else {
            ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
    }

    fun isRecordAudioGranted() : Boolean {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    }

    fun isCameraPermissionGranted() : Boolean {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Queries the system write-settings grant, which no check method in this class requests.
     */
    fun isPermissionWriteSettingGranted() : Boolean {
        return  Settings.System.canWrite(mContext)
    }

    /**
     * A single-method interface, so callers can pass a lambda. isGranted is the final answer for
     * one check call.
     */
    fun interface HandleEventCheckPermission {
        fun permissionResultCallback(isGranted: Boolean)
    }
}
