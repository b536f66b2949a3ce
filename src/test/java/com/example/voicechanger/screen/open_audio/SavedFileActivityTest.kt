/*
 * Tests the screen shown after a save, started with a studio file path, a type and the original
 * input path. Each test writes a 3000 byte studio file and registers a 65 s duration for it with
 * the shadow metadata retriever. Helpers click views, read the next started activity, pick items
 * from the menu dialog and set the write-settings app-op. The tests cover the info row,
 * navigation, sharing, ringtone, alarm and notification settings, deletion, the premium gate,
 * video handling and the rating prompt.
 */
package com.example.voicechanger.screen.open_audio

import android.app.AppOpsManager
import android.content.ContentUris
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.media.RingtoneManager
import android.net.Uri
import android.os.Environment
import android.os.Process
import android.provider.MediaStore
import android.provider.Settings
import android.widget.TextView
import android.view.View
import com.example.voicechanger.R
import com.example.voicechanger.ads.Constants
import com.example.voicechanger.screen.main.MainActivity
import com.example.voicechanger.screen.my_studio.PlayBacksActivity
import com.example.voicechanger.screen.my_studio.PlayVideoActivity
import com.example.voicechanger.util.FileDirectory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SavedFileActivityTest {
    private lateinit var file: File

    @Before
    fun setUp() {
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC).mkdirs()
        // The test expects this file's 3000 bytes to show as "2 kB".
        file = File(FileDirectory.folderStudio, "VoiceChanger_1.mp3").apply { writeBytes(ByteArray(3000)) }
        ShadowMediaMetadataRetriever.addMetadata(
            DataSource.toDataSource(file.path), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000"
        )
    }

    private fun launch(type: String = "AUDIO"): SavedFileActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SavedFileActivity::class.java)
            .putExtra("FILE_PATH", file.path).putExtra("TYPE", type).putExtra("ORIGINAL_PATH", "/sdcard/in.mp3")
        return Robolectric.buildActivity(SavedFileActivity::class.java, intent).setup().get()
    }

    private fun SavedFileActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun SavedFileActivity.next() = shadowOf(this).nextStartedActivity
    /**
     * The menu items live in a dialog, so the latest dialog is searched after opening it.
     */
    private fun SavedFileActivity.menu(id: Int) {
        click(R.id.ivMenu)
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    }

    /**
     * Sets this app's WRITE_SETTINGS app-op to the given mode, for the permission check the screen
     * makes before changing system sounds.
     */
    private fun SavedFileActivity.canWriteSettings(mode: Int) = shadowOf(getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), packageName, mode)

    @Test
    fun showsTheFileAndOpensPlayShareBackAndHome() {
        val activity = launch()
        assertEquals("VoiceChanger_1.mp3", activity.findViewById<TextView>(R.id.file_name).text)
        assertEquals("01:05 | 2 kB", activity.findViewById<TextView>(R.id.durationsAndSize).text)

        activity.click(R.id.lnAbout)
        assertEquals(PlayBacksActivity::class.java.name, activity.next().component!!.className)
        activity.click(R.id.btnShare)
        val share = activity.next().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.example.provider", share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
        activity.click(R.id.ivBack)
        val back = activity.next()
        assertEquals(AudioVoiceEffectActivity::class.java.name, back.component!!.className)
        assertEquals("/sdcard/in.mp3", back.getStringExtra("PATH_AUDIO"))
        activity.click(R.id.ivHome)
        assertEquals(MainActivity::class.java.name, activity.next().component!!.className)
    }

    @Test
    fun ringtoneAlarmAndNotificationNeedTheWriteSettingsPermission() {
        // The alarm and notification cases look the file up in the media store, so it needs a row.
        FakeMediaStore.install()
        FakeMediaStore.add(file, "VoiceChanger_1", 65000, 0, 2)
        val activity = launch()
        activity.canWriteSettings(AppOpsManager.MODE_ERRORED)
        activity.click(R.id.btnSetAsRingtone)
        // Without the permission, the tap opens the system screen that grants it.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, activity.next().action)

        activity.canWriteSettings(AppOpsManager.MODE_ALLOWED)
        activity.click(R.id.btnSetAsRingtone)
        // The ringtone is stored as the plain file URI.
        assertEquals(Uri.fromFile(file).toString(), Settings.System.getString(activity.contentResolver, Settings.System.RINGTONE))
        activity.menu(R.id.set_alarm)
        activity.assertSetAsMediaStoreRow(RingtoneManager.TYPE_ALARM)
        activity.menu(R.id.set_notifi)
        activity.assertSetAsMediaStoreRow(RingtoneManager.TYPE_NOTIFICATION)
    }

    /** The sound is the content URI of the file's media store row, which the system can play. */
    private fun SavedFileActivity.assertSetAsMediaStoreRow(type: Int) {
        // removeId strips the trailing row id, so the remainder must be the external audio
        // collection URI. Querying the full URI through the fake store must then return this
        // file's path.
        val sound = RingtoneManager.getActualDefaultRingtoneUri(this, type)
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentUris.removeId(sound))
        contentResolver.query(sound, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals(file.path, it.getString(0))
        }
    }

    @Test
    fun deleteRemovesTheFileAndGoesHome() {
        val activity = launch()
        activity.menu(R.id.set_delete)
        assertFalse(file.exists())
        assertEquals(MainActivity::class.java.name, activity.next().component!!.className)
    }

    @Test
    fun sendingAVoiceMessageAsksAFreeUserToUpgrade() {
        val activity = launch()
        activity.click(R.id.btnSendVoiceMessage)
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnUpgrade))
        assertNull(activity.next())
    }

    @Test
    fun aSavedVideoPlaysInThePlayerAndHidesTheAudioOnlyMenu() {
        val activity = launch("VIDEO")
        activity.click(R.id.lnAbout)
        val play = activity.next()
        assertEquals(PlayVideoActivity::class.java.name, play.component!!.className)
        assertEquals(file.path, play.getStringExtra("VIDEO"))
        activity.click(R.id.ivMenu)
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.set_alarm).visibility)
    }

    @Test
    fun theRatingDialogOpensOnTheSaveThatReachesTheThreshold() {
        repeat(Constants.TIMES_APPLIED_TO_SHOW_RATING - 1) { launch() }
        assertNull(ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.rateus))
        launch()
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.rateus))
    }
}
