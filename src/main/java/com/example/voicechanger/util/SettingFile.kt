/*
 * Makes output files and descriptors for recordings and videos under the FileDirectory folders,
 * and later deletes or media-scans them. Audio files end in mp3 and videos in mp4. getOutputFile
 * stores the name it chose in PathPreferences, and deleteTempFile reads that name back to rebuild
 * the path, so they must run in that order.
 */
package com.example.voicechanger.util

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.util.Log
import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.IOException

object SettingFile {
    private const val END_CODE_AUDIO = "mp3"
    private const val END_CODE_VIDEO = "mp4"
    private fun createFile(mDir: File, name: String, endCode: String, isCheckExists: Boolean): File {
        val file = File(mDir, "${name}.${endCode}")
        // With isCheckExists, a name clash gets the current Unix second appended once. For
        // example, at second 1234 an existing rec.mp3 leads to rec_1234.mp3, and that new name is
        // not checked again.
        if (file.exists() && isCheckExists) {
            //create file
            return File(
                mDir,
                name + "_" + System.currentTimeMillis() / 1000 + "." + endCode
            )
        }
        return file
    }

    /**
     * Returns the plain name even when such a file already exists.
     */
    private fun createFile(mDir: File, name: String, endCode: String): File {
        return File(mDir, "${name}.${endCode}")
    }

    fun createRecordAudioFile(name: String, isCheckExists: Boolean): File {
        val mDir = FileDirectory.folderRecordAndText
        return createFile(mDir, name, END_CODE_AUDIO, isCheckExists)
    }

    fun createRecordAudioFile(name: String): File {
        val mDir = FileDirectory.folderRecordAndText
        return createFile(mDir, name, END_CODE_AUDIO)
    }

    fun createRecordVideoFile(name: String, isCheckExists: Boolean): File {
        val mDir = FileDirectory.folderVideo
        return createFile(mDir, name, END_CODE_VIDEO, isCheckExists)
    }

    fun createRecordVideoFile(name: String): File {
        val mDir = FileDirectory.folderVideo
        return createFile(mDir, name, END_CODE_VIDEO)
    }

    fun getOutputFile(type: Int): FileDescriptor? {
        var fileName = ""
        var mParentFile: File? = null
        var mFile: File
        var fos: FileOutputStream? = null
        var fd: FileDescriptor? = null
        try {
            // Type 0 names a studio file and type 1 a recording, each stamped with the current
            // second. Any other type leaves the name empty.
            when (type) {
                0 -> {
                    fileName = "VoiceChanger_" + (System.currentTimeMillis() / 1000).toInt()
                    mParentFile = FileDirectory.folderStudio
                }
                1 -> {
                    fileName = "REC_" + (System.currentTimeMillis() / 1000).toInt()
                    mParentFile = FileDirectory.folderRecordAndText
                }
                else -> {
                }
            }
            //parent folder is null for an unknown type
            mFile = File(mParentFile, "$fileName.$END_CODE_AUDIO")
            // Opening the stream creates or truncates the file, and its descriptor is what the
            // caller gets. If opening fails, null is returned and PathPreferences keeps the
            // previous name.
            fos = FileOutputStream(mFile)
            fd = fos.fd
            PathPreferences.fileName=fileName

        } catch (e: IOException) {
            e.printStackTrace()
        }
        return fd
    }

    fun deleteTempFile(context: Context) {
        val fileName = PathPreferences.fileName
        // The path is rebuilt under the studio folder, so it matches only files made by
        // getOutputFile(0).
        val path =
            FileDirectory.folderStudio.path + "/" + fileName + "." + END_CODE_AUDIO
        FileUtils(context).deleteByPath(path)
    }

    fun scanFile(context: Context, file: File) {
        // A null MIME array lets the scanner infer the type from the file extension, and the
        // callback only logs the result.
        MediaScannerConnection.scanFile(
            context,
            arrayOf(file.absolutePath),
            null
        ) { path: String, uri: Uri ->
            Log.d(
                "grokkingandroid", "file " + path
                        + " was scanned seccessfully: " + uri
            )
        }
    }
}
