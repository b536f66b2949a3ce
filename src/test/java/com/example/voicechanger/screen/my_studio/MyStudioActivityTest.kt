/*
 * Exercises the studio screen, which lists the app's own audio and video files by tab and
 * category, over a fake media store. Before each test the store is seeded with two effect files,
 * one recording and one converted video. start grants the media read permissions, opens the
 * activity and waits for the background load. list then finds the RecyclerView inside a page
 * fragment by its tag, and names lays that list out and reads the file names shown. The tests
 * cover order and filtering, playing a video, the permission detour, the single-file menu,
 * multi-select share and delete, a recreated video tab and back.
 */
package com.example.voicechanger.screen.my_studio

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.voicechanger.R
import com.example.voicechanger.screen.open_audio.FakeMediaStore
import com.example.voicechanger.screen.open_audio.OpenAudioActivity
import com.example.voicechanger.screen.permission.PermissionActivity
import com.example.voicechanger.util.FileDirectory
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MyStudioActivityTest {
    private lateinit var effectNew: File
    private lateinit var effectOld: File
    private lateinit var record: File
    private lateinit var video: File

    @Before
    fun setUp() {
        // The fake store is installed before any activity queries media, and the parent folders
        // are made so that add can write its files into them.
        FakeMediaStore.install()
        FileDirectory.folderStudio.parentFile!!.mkdirs()
        FileDirectory.folderVideo.parentFile!!.mkdirs()
        effectOld = FakeMediaStore.add(File(FileDirectory.folderStudio, "effect_old.mp3"), "effect_old", 0, 100, 2)
        effectNew = FakeMediaStore.add(File(FileDirectory.folderStudio, "effect_new.mp3"), "effect_new", 0, 10, 2)
        record = FakeMediaStore.add(File(FileDirectory.folderRecordAndText, "record.m4a"), "record", 0, 50, 2)
        video = FakeMediaStore.add(File(FileDirectory.folderVideoConvert, "changed.mp4"), "changed", 0, 5, 3)
    }

    /**
     * The grant goes on the application, so activities started afterwards see the permissions as
     * held.
     */
    private fun grant(vararg permissions: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)

    private fun start(): MyStudioActivity {
        grant(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)
        val activity = Robolectric.buildActivity(MyStudioActivity::class.java).setup().get()
        // Waits for both the load flag and a filled audio list, because the flag alone can be set
        // before the adapter has rows.
        FakeMediaStore.waitUntil { activity.isLoadedData && activity.list(0).adapter!!.itemCount > 0 }
        return activity
    }

    /**
     * Page fragments are looked up by the tag f plus the page index, so f0 is the audio tab and f1
     * the video tab.
     */
    private fun MyStudioActivity.list(page: Int): RecyclerView =
        supportFragmentManager.findFragmentByTag("f$page")!!.requireView().findViewById(R.id.rvListStudio)

    private fun RecyclerView.names(): List<String> {
        // Idling the main looper first lets pending adapter updates lay out their rows. Only the
        // children currently attached are read, so the result is what the screen shows.
        shadowOf(Looper.getMainLooper()).idle()
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.item_tracks_name).text.toString() }
    }

    private fun menuItem(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id)

    @Test
    fun listsOwnFilesByTabAndCategoryNewestFirst() {
        val activity = start()
        val audio = activity.list(0)
        // The All category lists both effect files, newest first, and then the recording.
        assertEquals(listOf("effect_new.mp3", "effect_old.mp3", "record.m4a"), audio.names())
        activity.findViewById<View>(R.id.btnRecordings).performClick()
        // Each category button refilters the same RecyclerView in place, so the audio reference
        // stays valid.
        assertEquals(listOf("record.m4a"), audio.names())
        activity.findViewById<View>(R.id.btnEffectChanged).performClick()
        assertEquals(listOf("effect_new.mp3", "effect_old.mp3"), audio.names())

        activity.findViewById<TabLayout>(R.id.tabLayout_myStudio).getTabAt(1)!!.select()
        assertEquals(listOf("changed.mp4"), activity.list(1).names())
        // Switching to the video tab starts it on the All category.
        assert(activity.findViewById<View>(R.id.btnAll).isSelected)
        activity.list(1).getChildAt(0).findViewById<View>(R.id.ivMenu).performClick()
        // A video cannot be set as a ringtone, so the menu hides that item for video rows.
        assertEquals(View.GONE, menuItem(R.id.set_ringtone).visibility)
        ShadowDialog.getLatestDialog().dismiss()

        activity.list(1).getChildAt(0).performClick()
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(PlayVideoActivity::class.java.name, play.component!!.className)
        assertEquals(video.path, play.getStringExtra("VIDEO"))
    }

    @Test
    fun aRecreatedVideoTabStillListsVideos() {
        grant(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)
        val controller = Robolectric.buildActivity(MyStudioActivity::class.java).setup()
        FakeMediaStore.waitUntil { controller.get().isLoadedData }
        controller.get().findViewById<TabLayout>(R.id.tabLayout_myStudio).getTabAt(1)!!.select()
        // After recreate the restored f1 fragment is asked to reload; it must still show the video
        // and not the audio list.
        controller.recreate()
        val activity = controller.get()
        FakeMediaStore.waitUntil { activity.isLoadedData }
        (activity.supportFragmentManager.findFragmentByTag("f1") as BaseMyStudioFragment).updateMediaData()
        assertEquals(listOf("changed.mp4"), activity.list(1).names())
    }

    @Test
    fun withoutPermissionGoesToThePermissionScreenAndLoadsOnItsOk() {
        val activity = Robolectric.buildActivity(MyStudioActivity::class.java).setup().get()
        // Without read permissions the screen requests a result from PermissionActivity. Granting
        // and then returning RESULT_OK makes it load the three audio files and hide the shimmer.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PermissionActivity::class.java.name, request.intent.component!!.className)
        grant(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        FakeMediaStore.waitUntil { activity.list(0).adapter!!.itemCount == 3 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layoutShimmerLoading).visibility)
    }

    /**
     * Sets the WRITE_SETTINGS app-op for this app: MODE_ERRORED denies writing system settings and
     * MODE_ALLOWED grants it.
     */
    private fun allowWriteSettings(activity: Activity, mode: Int) =
        shadowOf(activity.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.packageName, mode)

    @Test
    fun menuDeletesOneSetsRingtoneAfterPermissionAndShares() {
        val activity = start()
        val audio = activity.list(0)
        // Called for its idle, so that rows exist before their children are clicked.
        audio.names()
        // Child 1 is effect_old.mp3; the delete item removes both its row and the file.
        audio.getChildAt(1).findViewById<View>(R.id.ivMenu).performClick()
        menuItem(R.id.set_delete).performClick()
        assertEquals(listOf("effect_new.mp3", "record.m4a"), audio.names())
        assertFalse(effectOld.exists())

        // While writing is denied, the ringtone item sends the user to the write-settings screen
        // and leaves RINGTONE unset. The dialog is still open, so the same item is clicked again
        // once writing is allowed.
        allowWriteSettings(activity, AppOpsManager.MODE_ERRORED)
        audio.getChildAt(0).findViewById<View>(R.id.ivMenu).performClick()
        menuItem(R.id.set_ringtone).performClick()
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertNull(Settings.System.getString(activity.contentResolver, Settings.System.RINGTONE))
        allowWriteSettings(activity, AppOpsManager.MODE_ALLOWED)
        menuItem(R.id.set_ringtone).performClick()
        assertEquals(Uri.fromFile(effectNew).toString(), Settings.System.getString(activity.contentResolver, Settings.System.RINGTONE))

        // After the delete, child 1 is record.m4a.
        audio.getChildAt(1).findViewById<View>(R.id.ivMenu).performClick()
        menuItem(R.id.set_share).performClick()
        // Sharing starts a chooser, and the ACTION_SEND intent sits in its EXTRA_INTENT.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assert(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().endsWith("/record.m4a"))
    }

    @Test
    fun olderStudioMenuSetsAlarmNotificationAndRingtoneAsTheFilesMediaStoreRow() {
        // The older AudioActivity menu is checked for alarm, notification and ringtone in turn.
        // For each one, the default sound must resolve to a media-store row whose DATA column is
        // the file's path.
        val activity = Robolectric.buildActivity(AudioActivity::class.java).setup().get()
        allowWriteSettings(activity, AppOpsManager.MODE_ALLOWED)
        val items = mapOf(R.id.set_alarm to RingtoneManager.TYPE_ALARM, R.id.set_notifi to RingtoneManager.TYPE_NOTIFICATION,
            R.id.set_ringtone to RingtoneManager.TYPE_RINGTONE)
        for ((item, type) in items) {
            // The menu is reopened for each item, so every click starts from a fresh dialog.
            activity.openDialogMenu(effectNew.path, false)
            menuItem(item).performClick()
            val sound = RingtoneManager.getActualDefaultRingtoneUri(activity, type)
            activity.contentResolver.query(sound, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!.use {
                assertTrue(it.moveToFirst())
                assertEquals(effectNew.path, it.getString(0))
            }
        }
    }

    @Test
    fun selectAllSharesThenDeletesAfterConfirm() {
        val activity = start()
        val audio = activity.list(0)
        audio.names()
        // In select mode a row click toggles its selection and starts no player.
        activity.findViewById<View>(R.id.ivSelect).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_select).visibility)
        audio.getChildAt(0).performClick()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        // The first click selects all and the second clears all, leaving no row marked. The third
        // click selects all again, so share and delete act on all three files.
        activity.findViewById<View>(R.id.llSelectAll).performClick()
        activity.findViewById<View>(R.id.llSelectAll).performClick()
        audio.names()
        assertEquals(View.GONE, audio.getChildAt(0).findViewById<View>(R.id.ivSelected).visibility)
        activity.findViewById<View>(R.id.llSelectAll).performClick()
        assertEquals("Unselect all", activity.findViewById<TextView>(R.id.tvSelectAll).text)
        activity.findViewById<View>(R.id.llShare).performClick()
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        assertEquals(3, send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)

        // Delete asks for confirmation first. After btnDelete every file is gone, the empty audio
        // page shows its record and open-audio links, and select mode ends.
        activity.findViewById<View>(R.id.llDelete).performClick()
        menuItem(R.id.btnDelete).performClick()
        assertEquals(emptyList<String>(), audio.names())
        assertFalse(effectNew.exists() || effectOld.exists() || record.exists())
        assertEquals(View.VISIBLE, activity.supportFragmentManager.findFragmentByTag("f0")!!.requireView()
            .findViewById<View>(R.id.layout_goto_record).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_select).visibility)
        activity.supportFragmentManager.findFragmentByTag("f0")!!.requireView().findViewById<View>(R.id.tvGoToOpenAudio).performClick()
        assertEquals(OpenAudioActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun backEndsSelection() {
        val activity = start()
        activity.findViewById<View>(R.id.ivSelect).performClick()
        // Back first leaves select mode instead of closing the screen.
        activity.onBackPressed()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_select).visibility)
        assertFalse(activity.isFinishing)
    }
}
