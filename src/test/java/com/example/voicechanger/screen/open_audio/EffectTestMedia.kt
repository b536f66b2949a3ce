/*
 * Shared helpers for the effect screen tests: running the host's ffmpeg and ffprobe, measuring
 * length and loudness, preparing the engine and storage, and polling while the main looper runs.
 * The setUp step must come before launching a screen so that the engine defaults and the shadow
 * player are in place.
 */
package com.example.voicechanger.screen.open_audio

import android.os.Environment
import android.os.Looper
import io.microshow.aisound.AiSound
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File

/** Media made with the machine's ffmpeg, and waiting for the screens' background work. */
object EffectTestMedia {
    /**
     * Merges stderr into stdout, so a failing command's message is raised with check. Returns all
     * output, which meanVolume needs because ffmpeg prints its analysis to stderr.
     */
    fun run(vararg cmd: String): String {
        val p = ProcessBuilder(*cmd).redirectErrorStream(true).start()
        val out = p.inputStream.bufferedReader().readText()
        check(p.waitFor() == 0) { out }
        return out
    }

    fun ffmpeg(vararg args: String) = run("ffmpeg", "-y", "-hide_banner", *args)

    /**
     * The csv=p=0 format returns only the bare value, for example "3.000000" for format=duration.
     */
    fun probe(path: String, entries: String) =
        run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", path).trim()

    fun duration(path: String) = probe(path, "format=duration").toDouble()

    /**
     * The volumedetect filter analyses the audio while the null output discards it. The
     * mean_volume line is then parsed.
     */
    fun meanVolume(path: String): Double =
        Regex("mean_volume: (-?[0-9.]+) dB").find(ffmpeg("-i", path, "-af", "volumedetect", "-f", "null", "-"))!!
            .groupValues[1].toDouble()

    /** A 3 s tone, the device's music and movie folders (as on a phone), the engine's defaults. */
    fun setUp(dir: File): File {
        AiSound.volumeVoicePercent = 100
        AiSound.reduceNoiseValue = 0
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC).mkdirs()
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES).mkdirs()
        // Every source the shadow player opens reports a 3000 ms length.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        val tone = File(dir, "tone.mp3")
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=3", "-ac", "1", tone.path)
        return tone
    }

    /**
     * Polls for up to 30 s. Idling the main looper between polls lets callbacks posted by
     * background work run, without which the condition could never become true.
     */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
