/*
 * Builds FFmpeg argument lists and runs them through mobile-ffmpeg to combine media: a video with
 * a voice track and an optional ambient track, or two audio files into one. Each method assembles
 * its arguments in order and then runs FFmpeg.execute, which returns only after FFmpeg ends. The
 * return code is then mapped onto OnCombineListener, and a cancelled run calls no listener method.
 * isHighQuality adds encoder, bitrate and sample-rate options, which go just before the output
 * path.
 */
package com.example.voicechanger.util

import android.content.Context
import android.util.Log
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.example.voicechanger.call_back.OnCombineListener

class MediaExtractor {
    fun mergeVideoAndAudioData(
        outputPath: String, videoPath: String,
        audioPath: String, audioAmbientPath: String,
        isHighQuality: Boolean, onCombineListener: OnCombineListener
    ) {
        val cmds = ArrayList<String>()
        // -y overwrites an existing output file, so FFmpeg never stops to ask for confirmation.
        cmds.add("-y")
        cmds.add("-i")
        cmds.add(videoPath)
        cmds.add("-i")
        cmds.add(audioPath)
        // An empty ambient path selects the two-input form, and any other value adds a third input
        // and the mixing filter.
        if (audioAmbientPath != "") {
            cmds.add("-i")
            cmds.add(audioAmbientPath)
            cmds.add("-filter_complex")
            // The video's own audio is muted to volume 0, and the voice and ambient tracks are
            // converted to stereo float samples so amix can mix all three streams, each at its own
            // level, into one output track.
            cmds.add("[0:a]volume=0[a1];[1:a]aformat=sample_fmts=fltp:channel_layouts=stereo,volume=1[a2];[2:a]aformat=sample_fmts=fltp:channel_layouts=stereo,volume=1[a3];[a1][a2][a3]amix=inputs=3:normalize=0[aout]")
            // Only the mixed track and the first input's video are mapped, and the video is copied
            // without re-encoding.
            cmds.add("-map")
            cmds.add("[aout]")
            cmds.add("-map")
            cmds.add("0:v")
            cmds.add("-c:v")
            cmds.add("copy")
        } else {
            Log.d("==========44444444444444", "vaodayyyyyyyyyyyyy: ")
            cmds.add("-c:v")
            cmds.add("copy")
            cmds.add("-c:a")
            cmds.add("aac")
            cmds.add("-strict")
            cmds.add("experimental")
            // The first video stream of input 0 and the first audio stream of input 1 are mapped
            // explicitly, so the video's own sound is left out and the voice is encoded to AAC.
            cmds.add("-map")
            cmds.add("0:v:0")
            cmds.add("-map")
            cmds.add("1:a:0")
        }

        if (isHighQuality) {
            cmds.add("-c:a")
            cmds.add("aac")
            cmds.add("-b:a")
            cmds.add("320k")
            cmds.add("-ar")
            cmds.add("44100")
        }

        // The output path must come after every option, because FFmpeg applies options to the file
        // named after them.
        cmds.add(outputPath)
        Log.d("==========44444444444444", "audioPath: $audioPath")
        Log.d("==========44444444444444", "audioAmbientPath: $audioAmbientPath")
        Log.d("==========44444444444444", "videoPath: $videoPath")

        val rc = FFmpeg.execute(cmds.toTypedArray())
        when (rc) {
            Config.RETURN_CODE_SUCCESS -> {
                // On success the listener gets the output and voice paths. Other failures pass the
                // fixed text "error".
                onCombineListener.onCombineSuccess(
                    outputPath,
                    audioPath
                )

            }
            Config.RETURN_CODE_CANCEL -> {
            }
            else -> {
                onCombineListener.onCombineFailed("error")
            }
        }

    }

    fun mergeAudio(
        context: Context?,
        outputPath: String,
        input1: String,
        input2: String,
        isHighQuality: Boolean,
        onCombineListener: OnCombineListener
    ) {
        val cmds = ArrayList<String>()
        cmds.add("-y")
        cmds.add("-i")
        cmds.add(input1)
        cmds.add("-i")
        cmds.add(input2)
        cmds.add("-filter_complex")

        // duration=first ends the mix when input1 ends. dropout_transition=2 ramps the remaining
        // volume over 2 seconds if input2 stops sooner.
        cmds.add("amix=inputs=2:duration=first:dropout_transition=2")

        if (isHighQuality) {
            cmds.add("-c:a")
            // High quality re-encodes with LAME MP3 at 320 kbit/s and 44100 Hz.
            cmds.add("libmp3lame")
            cmds.add("-b:a")
            cmds.add("320k")
            cmds.add("-ar")
            cmds.add("44100")
        }

        cmds.add(outputPath)

        Log.d("=====>#33333333", "input1: $input1")
        Log.d("=====>#33333333", "input2: $input2")
        Log.d("=====>#33333333", "input2: $outputPath")
        val rc = FFmpeg.execute(cmds.toTypedArray())
        when (rc) {
            Config.RETURN_CODE_SUCCESS -> {
                Log.d("=====>#33333333", "RETURN_CODE_SUCCESS: ")
                onCombineListener.onCombineSuccess(
                    outputPath,
                    input1
                )

            }
            Config.RETURN_CODE_CANCEL -> {
                Log.d("=====>#33333333", "RETURN_CODE_CANCEL: ")
            }
            else -> {
                Log.d("=====>#33333333", "RETURN_CODE_fail: ")
                //remove file combined if fail
                FileUtils(context!!).deleteByPath(outputPath)
                onCombineListener.onCombineFailed(input1)
            }
        }
    }
}
