/*
 * Combines media files by running FFmpeg command lines through mobile-ffmpeg.
 * mergeMediaAndAudioData puts a new audio track under a video, and mergeAudio mixes two audio
 * inputs into one file. Both calls block until FFmpeg finishes, then report through
 * OnCombineListener: success passes the output path and an audio path, failure passes a message or
 * path, and a cancelled run calls neither.
 */
package com.example.voicechanger.util;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaMuxer;

import java.io.File;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.example.voicechanger.call_back.OnCombineListener;

public class VideoExtractor {
    MediaExtractor mMediaExtractor;
    MediaExtractor mAudioExtractor;

    MediaMuxer mMediaMuxer;
    private static final String TYPE_VIDEO = "video/";
    private static final String TYPE_AUDIO = "audio/";

    public VideoExtractor() {
    }

    public void mergeMediaAndAudioData(Context context, String outFilePath, String mediaPath, String audioPath, OnCombineListener onCombineListener) {
        // Keeps the video stream unchanged, re-encodes audio to AAC, and takes the first video
        // stream of the first input and the first audio stream of the second input.
        int result = FFmpeg.execute(new String[]{
                "-i", mediaPath,
                "-i", audioPath,
                "-c:v", "copy",
                "-c:a", "aac",
                "-strict", "experimental",
                "-map", "0:v:0",
                "-map", "1:a:0",
                outFilePath
        });

        if (result == RETURN_CODE_SUCCESS) {
            onCombineListener.onCombineSuccess(outFilePath,audioPath);
        } else if (result == RETURN_CODE_CANCEL) {
            // cancelled: no callback
        } else {
            // Any return code other than success or cancel ends here, with the fixed text "error"
            // instead of an input path.
            onCombineListener.onCombineFailed("error");
        }
    }

    public void mergeAudio(String outFilePath, String audioPath1, String audioPath2, OnCombineListener onCombineListener) {
        // amerge joins both inputs into one stream, which is written as two-channel MP3 at 256
        // kbit/s.
        int result = FFmpeg.execute(new String[]{
                "-i", audioPath1,
                "-i", audioPath2,
                "-filter_complex", "[0:a][1:a]amerge=inputs=2[aout]",
                "-map", "[aout]",
                "-ac", "2",
                "-c:a", "mp3",
                "-b:a", "256k",
                outFilePath
        });

        if (result == RETURN_CODE_SUCCESS) {
            onCombineListener.onCombineSuccess(outFilePath,audioPath1);
        } else if (result == RETURN_CODE_CANCEL) {
            // cancelled: no callback
        } else {
            // The partly written output is removed before reporting failure, which passes the
            // first input path back.
            new File(outFilePath).delete();
            onCombineListener.onCombineFailed(audioPath1);
        }
    }
}
