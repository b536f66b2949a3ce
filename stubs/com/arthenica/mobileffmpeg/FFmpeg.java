// Stand-in for mobile-ffmpeg's FFmpeg (com.arthenica:mobile-ffmpeg), not served by any registry;
// written for this project. Runs the machine's ffmpeg binary (found on PATH) with the given
// arguments and returns its exit code.
package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FFmpeg {
    private static final String TAG = "FFmpeg";
    /** Returned when the ffmpeg process cannot be started or waited for. */
    private static final int RETURN_CODE_START_FAILED = 1;

    private FFmpeg() {
    }

    /** Runs ffmpeg synchronously; blocks until it exits. */
    public static int execute(String[] arguments) {
        // Starts the machine's ffmpeg from PATH, unlike mobile-ffmpeg, which runs its bundled
        // native library in-process.
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-hide_banner");
        command.add("-nostdin");
        command.addAll(Arrays.asList(arguments));

        Process process;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
        } catch (IOException e) {
            Log.e(TAG, "cannot start ffmpeg", e);
            return RETURN_CODE_START_FAILED;
        }
        try {
            process.getOutputStream().close();
        } catch (IOException ignored) {
        }
        // Read all output so the process never blocks on a full pipe.
        StringBuilder tail = new StringBuilder();
        byte[] buffer = new byte[8192];
        try (InputStream in = process.getInputStream()) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                tail.append(new String(buffer, 0, n));
                if (tail.length() > 4000) {
                    tail.delete(0, tail.length() - 4000);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "reading ffmpeg output failed", e);
        }
        try {
            int rc = process.waitFor();
            if (rc != 0) {
                Log.w(TAG, "ffmpeg exited with " + rc + ":\n" + tail);
            }
            return rc;
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            return RETURN_CODE_START_FAILED;
        }
    }
}
