/*
 * Wraps one Android MediaPlayer at a time, for prank sounds and for looping media playback, with
 * pause, resume, seek and position queries. The player lives in myPlay: each play method replaces
 * it, and stopPlay releases it and sets it to null. Every query returns 0 or false while it is
 * null. Playback starts asynchronously: the play methods return after prepareAsync, and the
 * prepared listener starts the sound.
 */
package com.example.voicechanger.util

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log
import com.example.voicechanger.screen.prank_sound.PlayPrankSoundActivity

class MyMediaPlayer(private val context: Context) {
    private var myPlay: MediaPlayer? = null
    private var isFirstThru = false;
    /**
     * Each call releases the previous MediaPlayer, if any, before it makes a new one.
     */
    fun playPrankSound(path: String = "", isLooping: Boolean = false) {
        try {
            myPlay?.release()
            myPlay = MediaPlayer()
            myPlay!!.setDataSource(path)
            myPlay!!.prepareAsync()
            myPlay!!.setOnPreparedListener {
                it.start()
            }
            myPlay!!.setVolume(1f, 1f)
            myPlay!!.isLooping = isLooping
            myPlay!!.setOnCompletionListener {
                // A non-looping sound that finishes notifies a PlayPrankSoundActivity host through
                // stopPlaySound(true), and any other context gets no notice.
                if (!isLooping) {
                    if (context is PlayPrankSoundActivity) {
                        context.stopPlaySound(true)
                    }
                }
            }
        } catch (e: Exception) {
            Log.d("3333333", "dsdsds" + e.message)
            myPlay?.release()
            myPlay = null

            // The error is shown only for a PlayPrankSoundActivity host, and only while
            // isFirstThru is false.
            if (context is PlayPrankSoundActivity && !isFirstThru) {
                context.showError()
            }
            e.printStackTrace()
        }
    }

    fun playMedia(
        path: String = "",
        onPrepare: () -> Unit,
        onReady: () -> Unit,
        onError: () -> Unit
    ) {
        try {
            myPlay = MediaPlayer()
            // onPrepare runs before the data source is set, so it still fires when setDataSource
            // then throws and onError follows.
            onPrepare()
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build()
            myPlay!!.setAudioAttributes(audioAttributes)

            myPlay!!.setDataSource(path)
            myPlay!!.prepareAsync()
            // onReady fires only after playback has started. Because looping is on, the empty
            // completion listener is not reached while the sound repeats.
            myPlay!!.setOnPreparedListener {
                it.start()
                onReady()
            }
            myPlay!!.setVolume(1f, 1f)
            myPlay!!.isLooping = true
            myPlay!!.setOnCompletionListener {
            }
        } catch (e: Exception) {
            myPlay?.release()
            myPlay = null
            onError()
            Log.d("=4444444444444", "playMedia:${e.message} ")
            e.printStackTrace()
        }
    }

    fun stopPlay() {
        try {
            if (myPlay != null) {
                // If stop or release throws, myPlay keeps the old reference. Otherwise it becomes
                // null, and isNotPlayed then returns true.
                myPlay!!.stop()
                myPlay!!.release()
            }
            myPlay = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pausePlay() {
        try {
            if (myPlay != null) {
                myPlay!!.pause()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun resumePlay() {
        try {
            if (myPlay != null) {
                myPlay!!.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // The same members as properties, the form the players' screens read them in.
    val duration: Long
        @JvmName("getDurationLong") get() = getDuration().toLong()
    var currentPosition: Int
        @JvmName("getCurrentPositionProperty") get() = getCurrentPosition()
        @JvmName("setCurrentPositionProperty") set(value) = setCurrentPosition(value)

    fun isNotPlayed(): Boolean {
        return myPlay == null
    }

    val isPlay: Boolean get() {
        Log.d("=4444444444444444444", "run:" + myPlay?.isPlaying + " ")
        return myPlay?.isPlaying ?: false
    }

    fun getDuration(): Int {
        return if (myPlay != null) myPlay!!.duration else 0
    }

    fun getCurrentPosition(): Int {
        return if (myPlay != null) myPlay!!.currentPosition else 0
    }

    fun setCurrentPosition(current: Int) {
        if (myPlay != null) myPlay!!.seekTo(current)
    }
}
