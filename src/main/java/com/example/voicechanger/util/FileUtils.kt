/*
 * Applies sound files as the system ringtone, notification or alarm, shares files through a
 * FileProvider, and deletes media either directly from the file system or through MediaStore.
 * Every operation takes plain file paths and uses the Context the class is built with. The single
 * and multiple delete methods report through DeleteFileListener. When MediaStore refuses a direct
 * delete, they instead hand a system confirmation request to the caller's ActivityResultLauncher.
 * Both also clear the shared audio and video lists in Constants on every path, while deleteByPath
 * clears them only after a file is actually removed.
 */
package com.example.voicechanger.util

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.core.content.FileProvider
import com.example.voicechanger.R
import com.example.voicechanger.ads.Constants
import com.example.voicechanger.ads.Utils
import com.example.voicechanger.call_back.DeleteFileListener
import com.example.voicechanger.database.model.Media
import java.io.File

/**
 * Holds only the Context and no other state, so an instance can be made per call, as
 * MediaExtractor and SettingFile do.
 */
class FileUtils(val mContext: Context) {
    fun setRingtone(pathSource: String?) {
        val file = File(pathSource)
        Settings.System.putString(
            mContext.contentResolver,
            Settings.System.RINGTONE, Uri.fromFile(file).toString()
        )
    }

    fun setNotification(pathSource: String?) {
        // The values describe an audio/mp3 notification tone at pathSource.
        // Utils.getSoundContentUri turns them into the content Uri that RingtoneManager stores as
        // the default notification sound. A null path throws at the !! before any default is
        // changed.
        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.TITLE, "My Notification")
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3")
        contentValues.put(MediaStore.MediaColumns.DATA, pathSource)
        contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true)
        val mediaUri = Utils.getSoundContentUri(mContext, pathSource!!, contentValues)
        RingtoneManager.setActualDefaultRingtoneUri(
            mContext,
            RingtoneManager.TYPE_NOTIFICATION,
            mediaUri
        )
    }

    fun setAsAlarm(pathSource: String?) {
        // Same steps as setNotification, but the entry is flagged as an alarm and the resulting
        // Uri becomes the default alarm sound.
        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.TITLE, "My Alarm")
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3")
        contentValues.put(MediaStore.MediaColumns.DATA, pathSource)
        contentValues.put(MediaStore.Audio.Media.IS_ALARM, true)

        val mediaUri = Utils.getSoundContentUri(mContext, pathSource!!, contentValues)
        RingtoneManager.setActualDefaultRingtoneUri(
            mContext,
            RingtoneManager.TYPE_ALARM,
            mediaUri
        )
    }

    fun share(pathSource: String) {
        val fileWithinMyDir = File(pathSource)
        // FileProvider returns a content Uri only for a file under a path configured for this
        // authority, and throws IllegalArgumentException otherwise. The Uri lets the receiving app
        // read a file it cannot open by path.
        val videoURI =
            FileProvider.getUriForFile(mContext, "com.example.provider", fileWithinMyDir)
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI)
        shareIntent.type = "*/*"
        mContext.startActivity(Intent.createChooser(shareIntent, "Share file media"))
    }

    fun multipleShare(pathSource: ArrayList<String>) {
        //pathSource is arraylist of sharing objects path

        if (pathSource.size == 0) return
        else if (pathSource.size > 3) {
            // An empty list returns silently, and more than 3 paths only shows a toast, so nothing
            // is shared in either case.
            Toast.makeText(mContext, R.string.txt_you_can_only_share_up_to_3_videos, Toast.LENGTH_SHORT).show()
            return
        }
        val videoURIs = ArrayList<Uri?>()
        // Paths are converted in order, so one path outside the provider's configured paths throws
        // before any chooser opens.
        for (i in pathSource.indices) {
            val fileWithinMyDir = File(pathSource[i])
            val videoURI =
                FileProvider.getUriForFile(mContext, "com.example.provider", fileWithinMyDir)
            videoURIs.add(videoURI)
        }
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND_MULTIPLE
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoURIs)
        shareIntent.type = "*/*"
        mContext.startActivity(Intent.createChooser(shareIntent, "Share files media"))
    }

    /**
     * A missing file is ignored, and nothing is reported to the caller.
     */
    fun deleteByPath(pathSource: String) {
        val file = File(pathSource)
        if (file.exists()) {
            if (file.delete()) {
                Constants.mListAllAudio.clear()
                Constants.mListAllVideo.clear()
            }
        }
    }

    //***********************Delete single file sdk ve29**********************************
    fun deleteSingleMediaFile(media: Media,typeMedia:String,
                              launcher: ActivityResultLauncher<IntentSenderRequest>,
                              deleteFileListener: DeleteFileListener,
    ) {
        val file = File(media.path)
        // Up to Android 10 the file is deleted directly by path. If the file does not exist,
        // neither listener method is called, yet the shared lists below are still cleared.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (file.exists()) {
                val isDeleted = file.delete()
                if (isDeleted) {
                    deleteFileListener.onDeleteSuccess(media,AppConstant.TYPE_DELETE_SINGLE)
                } else {
                    deleteFileListener.onDeleteFail()
                }
            }
            Log.d("4444444444444444", "deleteMultipleMediaFile: ")
        } else {
            var uri: Uri
            // The MediaStore id is looked up from the absolute path. typeMedia equal to "VIDEO"
            // selects the video collection, and any other value selects the audio collection.
            val id = Utils.getFilePathToMediaID(file.absolutePath, mContext,typeMedia);
            val volumeName =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) MediaStore.VOLUME_EXTERNAL_PRIMARY else "external";
            uri = if (typeMedia == "VIDEO") {
                ContentUris.withAppendedId(
                    MediaStore.Video.Media.getContentUri(volumeName),
                    id
                );
            } else {
                ContentUris.withAppendedId(
                    MediaStore.Audio.Media.getContentUri(volumeName),
                    id
                );
            }
            try {
                val rowDeleted = mContext.contentResolver.delete(uri, null, null);
                // A row count of 0 means no MediaStore entry matched the Uri, and that is reported
                // as failure.
                if (rowDeleted == 0) {
                    deleteFileListener.onDeleteFail()
                } else {
                    deleteFileListener.onDeleteSuccess(media,AppConstant.TYPE_DELETE_SINGLE)
                    // uri found
                }
            } catch (securityException: Exception) {
                // without direct access, ask the user to confirm the deletion
                var deleteRequestSender: Any? = null;
                // The confirmation's outcome comes back through the caller's launcher, so no
                // listener method is called on this path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    deleteRequestSender = MediaStore.createDeleteRequest(
                        mContext.contentResolver,
                        listOf(uri)
                    ).intentSender
                }
                if (deleteRequestSender is IntentSender) {
                    launcher.launch(
                        IntentSenderRequest.Builder(deleteRequestSender).build()
                    );
                }
            }
        }
        // Runs on every path, including while a deletion still waits for the user's confirmation.
        Constants.mListAllAudio.clear()
        Constants.mListAllVideo.clear()
    }

    fun deleteMultipleMediaFile(
        mediaList: ArrayList<Media>, typeMedia: String,
        launcher: ActivityResultLauncher<IntentSenderRequest>,
        deleteFileListener: DeleteFileListener,
    ) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            //**************Process Delete multi file with sdk version <= 29*********************************
            var isDeleted = true
            for (media in mediaList) {
                val file = File(media.path)
                if (file.exists()) {
                    if (!file.delete()) isDeleted = false
                }
            }
            // Failure is reported when any existing file could not be deleted; a file that was
            // already missing counts as deleted.
            if (isDeleted) deleteFileListener.onDeleteSuccess(null, AppConstant.TYPE_DELETE_MULTIPLE)
            else deleteFileListener.onDeleteFail()
        } else {
            // Every item is mapped to its Uri first, so the whole list can go into one batch
            // confirmation request if a delete throws.
            val uriList = ArrayList<Uri>()
            for (media in mediaList) {
                val file = File(media.path)
                val id =
                    Utils.getFilePathToMediaID(file.absolutePath, mContext, typeMedia)
                // This branch uses the "external" volume name, where the single-file delete uses
                // the primary external volume.
                val uri = if (typeMedia == "VIDEO") ContentUris.withAppendedId(
                    MediaStore.Video.Media.getContentUri(
                        "external"
                    ), id
                )
                else ContentUris.withAppendedId(
                    MediaStore.Audio.Media.getContentUri("external"),
                    id
                )
                uriList.add(uri)
            }

            try {
                // Success is reported once the loop ends, whatever row counts delete returned, and
                // an empty mediaList reports nothing. If a delete throws partway, earlier items
                // are already gone, yet the request below still lists every Uri.
                if (uriList.isNotEmpty()) {
                    for (uri in uriList) {
                        mContext.contentResolver.delete(uri, null, null)
                    }
                    deleteFileListener.onDeleteSuccess(null, AppConstant.TYPE_DELETE_MULTIPLE)
                }
            } catch (securityException: Exception) {
                // without direct access, ask the user to confirm the deletion
                var deleteRequestSender: Any? = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    deleteRequestSender = MediaStore.createDeleteRequest(
                        mContext.contentResolver,
                        uriList
                    ).intentSender
                }
                if (deleteRequestSender is IntentSender) {
                    launcher.launch(
                        IntentSenderRequest.Builder(deleteRequestSender).build()
                    );
                }
            }
        }
        Constants.mListAllAudio.clear()
        Constants.mListAllVideo.clear()
    }
}
