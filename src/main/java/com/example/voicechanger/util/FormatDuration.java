/*
 * Formats milliseconds as zero-padded minutes:seconds, so 125000 gives "02:05"; minutes are not
 * capped at 59.
 */
package com.example.voicechanger.util;

public class FormatDuration {
    public String formatDuration(long duration) {
        long minute = duration / (1000 * 60);
        long second = (duration % (1000 * 60)) / 1000;
        return String.format("%02d:%02d", minute, second);
    }
}
