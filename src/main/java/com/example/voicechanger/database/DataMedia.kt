/*
 * Builds lists of Media entries for audio and video, taken either from the device MediaStore or
 * from files in the app's own folders. MediaStore scans also replace shared lists on Constants, so
 * other code can read the latest result. Folder listings go through getListStudio or
 * getListVideoConvert. Each file's duration is read with MediaMetadataRetriever, its size is shown
 * in whole kilobytes, and the list is sorted newest first by modification time. Category numbers
 * tag which folder an entry came from.
 */
package com.example.voicechanger.database

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import com.example.voicechanger.R
import com.example.voicechanger.ads.Constants
import com.example.voicechanger.database.model.Media
import com.example.voicechanger.extensions.strFormatDuration
import com.example.voicechanger.util.AppConstant
import com.example.voicechanger.util.FileDirectory
import java.io.File

class DataMedia(private val context: Context) {

    @SuppressLint("Range")
    fun getAllAudio(): ArrayList<Media> {
        val lsMusic: ArrayList<Media> = ArrayList()
        // From Android Q the external volume is named explicitly; older versions use the legacy
        // external content Uri.
        val queryUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        }

        val selection = null

        val projection = null

        val selectionArgs = null

        // A null projection, selection and sort order fetch every column of every audio row in
        // provider order, so the list is sorted afterwards.
        val cursor: Cursor? =
            context.contentResolver.query(queryUri, projection, selection, selectionArgs, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Column indexes are looked up once, before the loop, because they are the same
                // for every row.
                val titleColumn: Int = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE)
                val pathColumn: Int = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA)
                val durationColumn: Int = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION)
                do {
                    var title = cursor.getString(titleColumn)
                    val path = cursor.getString(pathColumn)
                    val duration = cursor.getLong(durationColumn)
                    // A null or blank title becomes the localized no-title string; blank means
                    // only characters up to the space character, since those are what the trim
                    // removes.
                    title = if (title != null) {
                        if (title.trim { it <= ' ' } == "") {
                            context.getString(R.string.txt_sound_no_title)
                        } else {
                            title
                        }
                    } else {
                        context.getString(R.string.txt_sound_no_title)
                    }

                    // Only tracks from 2 ms up to 1499999 ms (just under 25 minutes) are kept. For
                    // example, a 180000 ms song passes, while a 0 ms entry or a 1800000 ms
                    // recording is dropped.
                    if (duration in 2..1499999) {
                        val timeFormat = strFormatDuration(duration)
                        // Size is truncated to integer kilobytes, so a 2047-byte file shows as 1
                        // kB and a missing file, whose length is 0, shows as 0 kB.
                        val sizeFormat = "${File(path).length() / 1024} kB"
                        lsMusic.add(Media(title, path, duration, 0, timeFormat, sizeFormat))
                    }
                    Log.d("====>345345", "getTracks: $title//$path//$duration")
                } while (cursor.moveToNext())
            }
            cursor.close()
        }
        // Sorts by last-modified time, newest first. The comparator returns only the sign of the
        // Long difference, because that difference cannot be returned as an Int directly.
        lsMusic.sortWith { o1, o2 ->
            val df = File(o2.path).lastModified() - File(o1.path).lastModified()
            if (df > 0) 1 else if (df == 0L) 0 else -1
        }
        // The shared list on Constants is replaced with this result, so readers see the latest
        // scan.
        Constants.mListAllAudio = lsMusic
        return lsMusic
    }



    //files of a folder, newest first; default category = 1

    private fun getListStudio(fileDir: File, category: Int = AppConstant.CATEGORY_ALL): ArrayList<Media> {
        val lsAudio = ArrayList<Media>()
        // A missing folder or an I/O error makes listFiles return null, which gives an empty list.
        // Each file is handled on its own, so a file that throws a RuntimeException is skipped and
        // the rest are kept.
        if (fileDir.listFiles() != null) {
            for (file in fileDir.listFiles()!!) {
                try {
                    val path = file.path
                    val title = file.name
                    // Duration falls back to 0 when the file cannot be read as media, so non-media
                    // files stay in the list with a zero duration.
                    val duration = getDurationByPath(path)
                    val timeFormat = strFormatDuration(duration)
                    val sizeFormat = "${File(path).length() / 1024} kB"
                    lsAudio.add(Media(title, path, duration, category, timeFormat, sizeFormat))
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }
            }
        }
        lsAudio.sortWith { o1, o2 ->
            val df = File(o2.path).lastModified() - File(o1.path).lastModified()
            if (df > 0) 1 else if (df == 0L) 0 else -1
        }
        return lsAudio
    }

    //folder effect create
    fun getListEffectAudio(): ArrayList<Media> {
        // Entries keep the default category here, while getAllListAudio tags this same folder with
        // the effect category.
        val lsAudio: ArrayList<Media> = getListStudio(FileDirectory.folderStudio)
        return ArrayList(lsAudio)
    }

    //folder record create
    fun getListRecordAudio(): ArrayList<Media> {
        val lsAudio: ArrayList<Media> = getListStudio(FileDirectory.folderRecordAndText)
        return ArrayList(lsAudio)
    }

    //all audio: effects (category 2) and records (category 3)
    fun getAllListAudio(): ArrayList<Media> {
        val lsAudio = ArrayList<Media>()
        // Effect output comes first, then recordings. Each half is sorted newest first on its own,
        // so the joined list is not ordered by date across the two.
        lsAudio.addAll(getListStudio(FileDirectory.folderStudio, AppConstant.CATEGORY_EFFECT_CHANGED))
        lsAudio.addAll(getListStudio(FileDirectory.folderRecordAndText, AppConstant.CATEGORY_RECORDINGS))
        return lsAudio
    }

    fun getListEffectVideo(): ArrayList<Media> {
        // Single-folder video lists use getListVideoConvert, which tags every entry with category
        // 0.
        val lsVideo: List<Media> = getListVideoConvert(FileDirectory.folderVideoConvert)
        return ArrayList(lsVideo)
    }

    fun getListRecordVideo(): ArrayList<Media> {
        val lsVideo: List<Media> = getListVideoConvert(FileDirectory.folderVideo)
        return ArrayList(lsVideo)
    }


    fun getAllListVideo(): ArrayList<Media> {
        val lsVideo = ArrayList<Media>()
        // These go through getListStudio instead, tagged with the literal categories 2 and 3, with
        // the converted folder first.
        lsVideo.addAll(getListStudio(FileDirectory.folderVideoConvert, 2))
        lsVideo.addAll(getListStudio(FileDirectory.folderVideo, 3))
        return lsVideo
    }

    @SuppressLint("Range")
    fun getAllVideo(): ArrayList<Media> {
        val lsVideo: ArrayList<Media> = ArrayList()
        // Only the file path column is read, and the provider returns rows newest-added first, so
        // no sort follows.
        val projection = arrayOf(MediaStore.Video.VideoColumns.DATA)
        val cursorVideo: Cursor? = context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            MediaStore.Video.Media.DATE_ADDED + " DESC"
        )
        if (cursorVideo != null) {
            while (cursorVideo.moveToNext()) {
                // The column is fetched by the literal name _data, which is the column that DATA
                // names.
                val path = cursorVideo.getString(cursorVideo.getColumnIndex("_data"))
                // Rows whose file is empty or missing, so that its length is 0, are skipped.
                if (File(path).length() != 0L) {
                    val file = File(path)
                    val timeFormat = strFormatDuration(getDurationByPath(path))
                    val sizeFormat = "${file.length() / 1024} kB"
                    lsVideo.add(Media(file.name, path, getDurationByPath(path), 0, timeFormat, sizeFormat))
                }
            }
            cursorVideo.close()
        }
        // Replaces the shared video list on Constants with this scan.
        Constants.mListAllVideo = lsVideo
        return lsVideo
    }

    private fun getListVideoConvert(fileDir: File): List<Media> {
        val lsVideo = ArrayList<Media>()
        if (fileDir.listFiles() != null) {
            for (file in fileDir.listFiles()!!) {
                try {
                    val timeFormat = strFormatDuration(getDurationByPath(file.path))
                    val sizeFormat = "${file.length() / 1024} kB"
                    lsVideo.add(
                        Media(file.name, file.path, getDurationByPath(file.path), 0, timeFormat, sizeFormat)
                    )
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }
            }
        }
        lsVideo.sortWith { o1, o2 ->
            val df = File(o2.path).lastModified() - File(o1.path).lastModified()
            if (df > 0) 1 else if (df == 0L) 0 else -1
        }
        return lsVideo
    }


    private fun getDurationByPath(path: String): Long {
        // Uses a fresh retriever for each call and releases it in finally, even on failure. A
        // missing duration key reads as "0", and any exception, including a non-numeric value,
        // yields 0 ms.
        val mp = MediaMetadataRetriever()
        return try {
            mp.setDataSource(path)
            (mp.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: "0").toLong()
        } catch (e: java.lang.Exception) {
            0
        } finally {
            mp.release()
        }
    }
}
