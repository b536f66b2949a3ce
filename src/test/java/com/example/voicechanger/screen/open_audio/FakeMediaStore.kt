/*
 * Stands in for the device media library as a content provider under the "media" authority. Rows
 * live in an in-memory SQLite table, and the URI's audio or video path and trailing id are turned
 * into SQL conditions that are ANDed with the caller's own selection. install must run before any
 * activity queries it. add writes both the file and its row, and waitUntil pumps the main looper
 * until the screens' background loads have finished.
 */
package com.example.voicechanger.screen.open_audio

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import androidx.core.content.FileProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The device's media library for tests: rows in a table, queried with the app's own clauses. */
class FakeMediaStore : ContentProvider() {
    override fun onCreate() = true

    /**
     * Example: path /external/audio/media/5 with selection "duration > 0" gives "media_type = 2
     * AND _id = 5 AND (duration > 0)". A last segment that is not a number adds no id, and other
     * paths match every row through "1".
     */
    private fun where(uri: Uri, selection: String?): String {
        val type = when {
            uri.path!!.contains("/audio/") -> "media_type = 2"
            uri.path!!.contains("/video/") -> "media_type = 3"
            else -> "1"
        }
        val id = uri.lastPathSegment!!.toLongOrNull()?.let { " AND _id = $it" } ?: ""
        return "$type$id" + (selection?.let { " AND ($it)" } ?: "")
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        db.query("files", projection, where(uri, selection), args, null, null, sort)

    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
        // Deletes the matching files on disk first, then their rows, so they disappear from
        // storage and from later queries together.
        db.query("files", arrayOf("_data"), where(uri, selection), args, null, null, null).use {
            while (it.moveToNext()) File(it.getString(0)).delete()
        }
        return db.delete("files", where(uri, selection), args)
    }

    /**
     * Inserts and updates are not stored: insert returns null and update reports 0 rows.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0

    companion object {
        /**
         * Shared by every instance and by the tests, and replaced by each install.
         */
        lateinit var db: SQLiteDatabase

        fun install() {
            db = SQLiteDatabase.create(null)
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, duration INTEGER, date_added INTEGER, media_type INTEGER)")
            // Registering under "media" routes the app's media store queries here.
            Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
            // FileProvider keeps the first test's storage root in a static cache; each test has its own
            FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
                .let { (it.get(null) as HashMap<*, *>).clear() }
        }

        /** A file of a few bytes, its age in seconds, and its row (type 2 audio, 3 video). */
        fun add(file: File, title: String?, duration: Long, age: Long, type: Int): File {
            file.parentFile!!.mkdirs()
            // 2048 bytes is the size the list screens show as "2 kB".
            file.writeBytes(ByteArray(2048))
            file.setLastModified(1_700_000_000_000 - age * 1000)
            db.insert("files", null, ContentValues().apply {
                put("_data", file.path); put("title", title); put("duration", duration)
                put("date_added", 1_700_000_000 - age); put("media_type", type)
            })
            return file
        }

        /** Runs the main looper until the background loads have come back. */
        fun waitUntil(condition: () -> Boolean) {
            // Idles before each check so that posted results are delivered. This gives up after
            // 200 tries, about 4 s of sleeping.
            repeat(200) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                Thread.sleep(20)
            }
            throw AssertionError("condition not met")
        }
    }
}
