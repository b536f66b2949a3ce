/*
 * Drives the audio effect screen end to end with a real 3 s tone and checks the rendered output
 * with ffprobe and ffmpeg instead of reading screen state alone. Each test launches the screen on
 * a file path, waits for the background render of the numbered preview in the cache folder, then
 * acts through views, fragment callbacks or activity setters. Every change is expected to produce
 * the next preview number, so waits are chained 0, 1, 2 and so on. Saves go through the quality
 * dialog and end on the saved-file screen, whose start intent carries the output path.
 */
package com.example.voicechanger.screen.open_audio

import android.content.Intent
import android.os.Looper
import android.widget.Button
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.example.voicechanger.R
import com.example.voicechanger.database.model.Voice
import com.example.voicechanger.screen.open_audio.EffectTestMedia.duration
import com.example.voicechanger.screen.open_audio.EffectTestMedia.meanVolume
import com.example.voicechanger.screen.open_audio.EffectTestMedia.probe
import com.example.voicechanger.screen.open_audio.EffectTestMedia.waitFor
import com.example.voicechanger.util.FileDirectory
import com.example.voicechanger.voice_effect.SoundEffect
import com.example.voicechanger.voice_effect.VoiceEffectList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AudioVoiceEffectActivityTest {
    /**
     * A fresh folder per test holds the generated tone and any broken input.
     */
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var tone: File

    @Before
    fun setUp() {
        // Creates the tone and resets the shared engine and player settings before every launch.
        tone = EffectTestMedia.setUp(tmp.root)
    }

    /**
     * Builds the activity through the full create, start and resume cycle, so playback and preview
     * rendering are already under way when it returns.
     */
    private fun launch(path: String): AudioVoiceEffectActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), AudioVoiceEffectActivity::class.java)
            .putExtra("PATH_AUDIO", path)
        return Robolectric.buildActivity(AudioVoiceEffectActivity::class.java, intent).setup().get()
    }

    private fun voiceFragment(activity: AudioVoiceEffectActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<VoiceEffectFragment>().first()

    /**
     * Picks the preview with the greatest name. Names compare as text, so this gives the newest
     * only while the preview numbers stay single digits, as they do here.
     */
    private fun preview(activity: AudioVoiceEffectActivity) =
        activity.cacheDir.listFiles()!!.filter { it.name.startsWith("preview_") }.maxByOrNull { it.name }!!

    /**
     * Index 0 is the first render after launch, and each later change must produce the next index.
     * Requiring playback as well makes sure the player has actually moved on to the new file.
     */
    private fun waitForPreview(activity: AudioVoiceEffectActivity, index: Int) = waitFor("preview $index") {
        File(activity.cacheDir, "preview_$index.mp3").exists() && activity.isPlaying()
    }

    /**
     * The quality argument is the view id of an option in the save dialog. The render runs off the
     * main thread, so the started activity is polled until it appears.
     */
    private fun saveAs(activity: AudioVoiceEffectActivity, quality: Int): Intent {
        activity.findViewById<android.view.View>(R.id.btnSave).performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(quality).performClick()
        var next: Intent? = null
        waitFor("saved screen") { next = shadowOf(activity).nextStartedActivity; next != null }
        assertEquals(SavedFileActivity::class.java.name, next!!.component!!.className)
        return next!!
    }

    @Test
    fun listsTheVoicesInThreeColumnsPlaysNormalThenTheTappedVoice() {
        val activity = launch(tone.path)
        waitForPreview(activity, 0)
        val fragment = voiceFragment(activity)
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.rvVoiceGroup)
        // Checks the three-column grid and that Normal is preselected. Normal leaves the 3 s
        // length unchanged.
        assertEquals(3, (rv.layoutManager as GridLayoutManager).spanCount)
        assertEquals(SoundEffect.NORMAL, fragment.voiceAdapter.mCurrentSoundEffectSelected!!.typeEffect)
        assertEquals(3.0, duration(preview(activity).path), 0.15)

        // Position 2 is "Fast" (after the Speech title and Normal).
        rv.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitForPreview(activity, 1)
        assertEquals(SoundEffect.FAST, fragment.voiceAdapter.mCurrentSoundEffectSelected!!.typeEffect)
        // The Fast preset shortens the sound by a factor of 1.52, so 3 s becomes about 1.97 s.
        assertEquals(3.0 / 1.52, duration(preview(activity).path), 0.15)
        assertTrue(activity.findViewById<android.view.View>(R.id.ivPauseAudio).isShown)
        activity.findViewById<android.view.View>(R.id.ivPauseAudio).performClick()
        // Tapping pause must stop the player and swap the pause icon for the play icon.
        assertTrue(!activity.isPlaying() && activity.findViewById<android.view.View>(R.id.ivPlayAudio).isShown)
    }

    @Test
    fun aVoiceTappedBelowTheOpenPanelGetsThePanelUnderItsOwnRow() {
        val activity = launch(tone.path)
        waitForPreview(activity, 0)
        val fragment = voiceFragment(activity)
        // Normal's panel is open after the Speech row; Boy ends the first Basic row.
        val voices = VoiceEffectList.mListAllVoice
        val boy = voices.filterIsInstance<Voice>().first { it.typeEffect == SoundEffect.BOY }
        // The open panel is its own row in the adapter, at position 4.
        assertEquals(4, fragment.voiceAdapter.mIndexShowAdjustment)
        // Boy lies below the open panel, so its adapter position is its list index plus one.
        fragment.onItemVoiceEffectClick(boy, voices.indexOf(boy) + 1)
        // The panel moves to the position passed in, which puts it under Boy's row.
        assertEquals(voices.indexOf(boy) + 1, fragment.voiceAdapter.mIndexShowAdjustment)
    }

    @Test
    fun adjustmentsChangeThePreviewAndResetRestoresThePreset() {
        val activity = launch(tone.path)
        waitForPreview(activity, 0)
        val fragment = voiceFragment(activity)
        // A speed of 100 halves the 3 s tone to about 1.5 s, as the next assertion expects.
        fragment.onSpeedChange(100)
        waitForPreview(activity, 1)
        assertEquals(1.5, duration(preview(activity).path), 0.15)
        fragment.onSbVolumeChange(50)
        waitForPreview(activity, 2)
        // A volume of 50 halves the amplitude, which is about 6 dB quieter, since 20·log10(0.5) ≈
        // -6.02.
        assertEquals(meanVolume(tone.path) - 6.0, meanVolume(preview(activity).path), 1.0)

        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.rvVoiceGroup)
        // The reset button sits inside the panel row, so that row is found at the panel index.
        rv.findViewHolderForAdapterPosition(fragment.voiceAdapter.mIndexShowAdjustment)!!
            .itemView.findViewById<android.view.View>(R.id.resetAll).performClick()
        waitForPreview(activity, 3)
        // Reset brings back the Normal preset, so the length returns to 3 s.
        assertEquals(3.0, duration(preview(activity).path), 0.15)
    }

    @Test
    fun savesTheEffectIntoTheStudioAndOpensTheSavedScreen() {
        val activity = launch(tone.path)
        waitForPreview(activity, 0)
        // Sets the effect directly on the activity, bypassing the list.
        activity.setVoiceEffect(SoundEffect.FAST)
        waitForPreview(activity, 1)
        val saved = saveAs(activity, R.id.layoutStandard)
        val path = saved.getStringExtra("FILE_PATH")!!
        // The saved file must land in the studio folder and keep the Fast timing. The extras let
        // the saved screen return to this screen's source.
        assertEquals(FileDirectory.folderStudio.path, File(path).parent)
        assertEquals(3.0 / 1.52, duration(path), 0.15)
        assertEquals("AUDIO", saved.getStringExtra("TYPE"))
        assertEquals(tone.path, saved.getStringExtra("ORIGINAL_PATH"))
    }

    @Test
    fun ambientNoneSavesTheVoiceAloneAndAnAmbientSoundIsMixedInAtHighQuality() {
        val activity = launch(tone.path)
        waitForPreview(activity, 0)
        // With no ambient sound, the standard save must match the tone in both length and
        // loudness.
        val alone = saveAs(activity, R.id.layoutStandard).getStringExtra("FILE_PATH")!!
        assertEquals(3.0, duration(alone), 0.15)
        assertEquals(meanVolume(tone.path), meanVolume(alone), 0.5)

        // Picks ambient sound 1 at volume 80 and idles so the choice is applied before saving.
        activity.setAmbientSound(1, 80)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(1100) // the studio names files by the second
        val mixed = saveAs(activity, R.id.layoutHighQuality).getStringExtra("FILE_PATH")!!
        // The two saves must not share a file name. The one-second wait above keeps the names
        // apart.
        assertTrue(alone != mixed)
        assertEquals(3.0, duration(mixed), 0.15)
        // Mixing in the ambient sound must shift the mean volume by more than 1 dB.
        assertTrue(Math.abs(meanVolume(mixed) - meanVolume(alone)) > 1.0)
        // The high-quality option must produce a 320000 bit/s stream.
        assertEquals("320000", probe(mixed, "stream=bit_rate"))
    }

    @Test
    fun aFileThatCannotPlayShowsThePlayFailedDialog() {
        // Text bytes with an .mp3 name make playback fail.
        val broken = tmp.newFile("broken.mp3").apply { writeText("not a sound") }
        launch(broken.path)
        // The failure dialog is recognised by its try-again button.
        waitFor("play failed dialog") {
            ShadowDialog.getLatestDialog()?.findViewById<Button>(R.id.btnTryAgain) != null
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun backWithUnsavedChangesAsksFirst() {
        val activity = launch(tone.path)
        waitForPreview(activity, 0)
        // A pitch change counts as an unsaved edit.
        activity.setPitchSound(80)
        activity.onBackPressed()
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnStay))
        // Back must open the stay dialog and leave the activity running.
        assertTrue(!activity.isFinishing)
    }
}
