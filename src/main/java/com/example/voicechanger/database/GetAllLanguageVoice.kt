package com.example.voicechanger.database

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The languages and voices the device's text-to-speech engine offers. The engine binds
 * asynchronously: allLocal waits (off the main thread) until it is ready, and voice requests made
 * before then are answered once it is.
 */
class GetAllLanguageVoice(context: Context) {
    /**
     * Holds 1 until the engine's init callback runs, then 0 for good.
     */
    private val ready = CountDownLatch(1)
    private var voices: List<Voice> = emptyList()
    private val pending = ArrayList<Pair<Locale, (List<Voice>) -> Unit>>()
    private var tts: TextToSpeech? = null

    init {
        tts = TextToSpeech(context) { status ->
            if (status == TextToSpeech.SUCCESS) {
                // If init fails, voices stays empty and waiting requests get empty lists.
                voices = tts?.voices?.toList() ?: emptyList()
            }
            // The engine is only asked for its voices; the binding is released once they are read.
            tts?.shutdown()
            // countDown and the drain share the lock with getVoiceByLanguage's check. A request
            // therefore either queues before the drain or sees 0, so none is lost or answered
            // twice.
            val waiting = synchronized(pending) {
                ready.countDown()
                ArrayList(pending).also { pending.clear() }
            }
            // Callbacks run outside the lock, so they may call back in without blocking.
            waiting.forEach { (locale, callback) -> callback(voicesOf(locale)) }
        }
    }

    /** The engine's languages, one locale each, in the order of their codes. */
    val allLocal: List<Locale> by lazy {
        // Waits at most 5 s. On timeout the list is built from whatever voices holds, possibly
        // empty, and being lazy it keeps that result.
        ready.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        // Locale(language) drops the country, so en_US and en_GB give a single "en".
        voices.map { Locale(it.locale.language) }.distinct().sortedBy { it.toString() }
    }

    /** Hands the engine's voices for the locale's language to onVoices once the engine is ready. */
    fun getVoiceByLanguage(locale: Locale, onVoices: (List<Voice>) -> Unit) {
        val isReady = synchronized(pending) {
            if (ready.count > 0) pending.add(locale to onVoices)
            ready.count == 0L
        }
        if (isReady) onVoices(voicesOf(locale))
    }

    /**
     * Only the language is matched, not the country or variant.
     */
    private fun voicesOf(locale: Locale) = voices.filter { it.locale.language == locale.language }

    companion object {
        private const val TIMEOUT_SECONDS = 5L
    }
}
