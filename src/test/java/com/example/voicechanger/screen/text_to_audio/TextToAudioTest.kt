/*
 * Drives the text-to-speech screen under Robolectric with a shadow engine. open() plays the
 * engine's init callback and waits until the language label is filled, and next() clicks btnNext.
 * After next(), the tests call initLastEngine() again and read the synthesis from the newest
 * engine instance. The tests check the character counter, the refusal of blank text, the file
 * synthesized into the records folder in the shown language, the saving dialog driven by the
 * progress listener, the effect screen opened afterwards, and the permission round trip.
 */
package com.example.voicechanger.screen.text_to_audio

import android.Manifest
import android.app.Activity
import android.os.Environment
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import android.widget.EditText
import android.widget.TextView
import com.example.voicechanger.R
import com.example.voicechanger.screen.open_audio.AudioVoiceEffectActivity
import com.example.voicechanger.screen.permission.PermissionActivity
import com.example.voicechanger.util.FileDirectory
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TextToAudioTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun device() {
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC).mkdirs()
        // The engine's voices: German sorts before French and the device's English.
        ShadowTextToSpeech.addVoice(Voice("fr", Locale.FRANCE, Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false, emptySet()))
        ShadowTextToSpeech.addVoice(Voice("de", Locale.GERMANY, Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false, emptySet()))
    }

    /**
     * Media read permissions only; synthesis needs no microphone.
     */
    private fun grantStorage() = shadowOf(app).grantPermissions(
        Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO
    )

    /** Opens the screen and plays the engine's start, waiting for the language list. */
    private fun open(): TextToAudioActivity {
        val activity = Robolectric.buildActivity(TextToAudioActivity::class.java).setup().get()
        initLastEngine()
        val spinner = activity.findViewById<TextView>(R.id.sp_language)
        // The loop sleeps in real time between looper drains, so work not driven by looper time
        // can post its result. After ten seconds it returns even with an empty label, and the
        // later asserts then fail.
        val deadline = System.currentTimeMillis() + 10000
        while (spinner.text.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }

    private fun initLastEngine(): ShadowTextToSpeech {
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // Init is invoked directly on the listener the activity registered, then the main looper
        // runs whatever that posted.
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)
        ShadowLooper.idleMainLooper()
        return engine
    }

    /**
     * The tests check the counter right after this with no idle, so it must update synchronously
     * on setText.
     */
    private fun TextToAudioActivity.type(text: String) =
        findViewById<EditText>(R.id.edContent).setText(text)

    private fun TextToAudioActivity.next() {
        findViewById<TextView>(R.id.btnNext).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun typingUpdatesTheCounterAndEmptyTextIsNotSpoken() {
        grantStorage()
        val activity = open()
        activity.type("Hello")
        // The counter shows length over a 200 limit: "Hello" gives 5/200.
        assertEquals("5/200", activity.findViewById<TextView>(R.id.tvLength).text.toString())
        assertEquals(
            R.drawable.corner_22_light_primary_fill,
            shadowOf(activity.findViewById<TextView>(R.id.btnNext).background).createdFromResId
        )

        // Whitespace counts toward the length (3/200) but is treated as empty on next, so nothing
        // is synthesized and a toast asks for text.
        activity.type("   ")
        assertEquals("3/200", activity.findViewById<TextView>(R.id.tvLength).text.toString())
        activity.next()
        val engine = initLastEngine()
        assertNull(engine.lastSynthesizeToFile)
        assertEquals(app.getString(R.string.txt_input_text_is_not_null), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun synthesisWritesTheRecordsFileInTheShownLanguageAndOpensTheEffectScreen() {
        grantStorage()
        val activity = open()
        assertEquals("German", activity.findViewById<TextView>(R.id.sp_language).text.toString())
        activity.type("Guten Tag")
        activity.next()
        val engine = initLastEngine()

        // The label shows the display name German while the engine gets Locale.GERMAN, the
        // language without a country, not the voice's Locale.GERMANY.
        assertEquals(Locale.GERMAN, engine.currentLanguage)
        val file = engine.lastSynthesizeToFile
        assertEquals(FileDirectory.folderRecordAndText, file.parentFile)
        assertTrue(file.name, file.name.startsWith("TextToAudio"))
        // The shadow engine writes the text it was given into the file, so the content proves what
        // was sent.
        assertEquals("Guten Tag", file.readText().trim())

        val progress = engine.utteranceProgressListener
        // The progress callbacks are fed this id: onStart must show the saving dialog with the
        // file name, and onDone leads on to the effect screen.
        val id = TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED
        progress.onStart(id)
        assertEquals(file.name, ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvName_saving).text.toString())
        progress.onDone(id)
        // 3.5 seconds of looper time covers the delay before the effect screen starts and the
        // activity finishes.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS)

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AudioVoiceEffectActivity::class.java.name, next.component?.className)
        assertEquals(file.path, next.getStringExtra("PATH_AUDIO"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anEngineThatStartsAtOnceStillOpensTheEffectScreen() {
        grantStorage()
        val activity = open()
        activity.type("Hallo")
        activity.next()
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The engine reports start and done while synthesizeToFile is still running.
        engine.simulateSynthesizeToFileResult(TextToSpeech.SUCCESS)
        // Init runs only after the simulated result, yet the saving dialog and the effect screen
        // must still appear.
        initLastEngine()
        assertEquals(engine.lastSynthesizeToFile.name,
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvName_saving).text.toString())
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS)

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AudioVoiceEffectActivity::class.java.name, next.component?.className)
        assertEquals(engine.lastSynthesizeToFile.path, next.getStringExtra("PATH_AUDIO"))
    }

    @Test
    fun thePermissionRoundTripGoesOnWithTheSynthesis() {
        val activity = open()
        activity.type("Bonjour")
        // No storage permission has been granted yet, so next() opens the permission screen
        // instead of synthesizing.
        activity.next()
        val request = shadowOf(activity).nextStartedActivity
        assertEquals(PermissionActivity::class.java.name, request.component?.className)

        grantStorage()
        // After the grant, RESULT_OK for that request carries on with the text typed earlier,
        // without another click.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        ShadowLooper.idleMainLooper()
        val engine = initLastEngine()
        assertEquals("Bonjour", engine.lastSynthesizeToFileText)
    }
}
