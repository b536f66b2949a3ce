// Stand-in for AiSound (io.microshow.aisound, a native voice-effect engine), not served by any
// registry; written for this project. Each voice effect and adjustment becomes an ffmpeg filter
// chain (pitch, tempo, bass, band filters, echo, equalizer, noise reduction, volume), and a sound
// is rendered by handing that chain to the machine's ffmpeg through the mobile-ffmpeg stand-in.
package io.microshow.aisound;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class AiSound {
    /** The voice volume slider's value, 0..100 (100 is the input's own level). */
    public static int volumeVoicePercent = 100;
    /** The noise-reduction slider's value, 0..100 (0 is off). */
    public static int reduceNoiseValue = 0;

    private static final int RATE = 44100;
    /** Equalizer gains in dB at 60, 230, 910, 3600 and 14000 Hz, by preset index. */
    private static final int[] BANDS = {60, 230, 910, 3600, 14000};
    private static final int[][] EQUALIZERS = {
            {5, 3, -2, 4, 4},   // classical
            {-2, -1, 0, 4, 8},  // treble
            {4, 1, 4, 1, 0},    // heavy
            {5, 3, 0, 1, 3},    // hip hop
            {6, 0, 2, 4, 1},    // dance
            {3, 0, 0, 2, -1},   // folk
            {4, 2, -2, 2, 5},   // jazz
            {-1, 2, 5, 1, -2},  // pop
    };

    private AiSound() {
    }

    /**
     * The ffmpeg filter chain of an effect (a SoundEffect name) with its adjustments. pitch, bass,
     * echoFeedback, echoDelay and speed run 0..100 (pitch and speed: 50 is unchanged); 0 keeps the
     * effect's own value. equalizer is a preset index or -1; volume is a factor (1 unchanged);
     * reduceNoise runs 0..100.
     */
    public static String filterOf(String effect, int pitch, int bass, int echoFeedback, int echoDelay,
                                  int speed, int equalizer, float volume, int reduceNoise) {
        // The effect's own values: pitch, bass, echo feedback, echo delay, speed, then extra filters.
        int[] own = new int[5];
        String extra = "";
        switch (effect == null ? "NORMAL" : effect) {
            case "FAST": own[4] = 80; break;
            case "SLOW": own[4] = 25; break;
            case "MAN": own[0] = 35; break;
            case "WOMAN": own[0] = 75; break;
            case "BOY": own[0] = 62; break;
            case "GIRL": own[0] = 80; break;
            case "BABY": own[0] = 85; own[4] = 55; break;
            case "ROBOT": extra = "afftfilt=real='hypot(re,im)':imag='0':win_size=512:overlap=0.75"; break;
            case "MINION": own[0] = 88; own[4] = 60; break;
            case "BEE": own[0] = 80; extra = "tremolo=f=40:d=0.6"; break;
            case "LION": own[0] = 25; extra = "lowpass=f=2500"; break;
            case "CAPTAIN": own[0] = 42; own[1] = 40; own[2] = 30; own[3] = 5; break;
            case "HULK": own[0] = 30; own[1] = 60; extra = "acrusher=bits=10:mix=0.3"; break;
            case "KYLO": own[0] = 35; extra = "flanger=delay=5:depth=5,lowpass=f=3000"; break;
            case "MEGA_TRON": own[0] = 25; extra = "flanger=delay=10:depth=8:regen=50"; break;
            case "BATMAN": own[0] = 38; own[1] = 60; extra = "lowpass=f=3500"; break;
            case "START_WAR": own[0] = 45; extra = "chorus=0.5:0.9:50|60:0.4|0.32:0.25|0.4:2|1.3"; break;
            case "GHOST": own[0] = 25; extra = "tremolo=f=5:d=0.7"; break;
            case "ZOMBIE": own[0] = 20; extra = "vibrato=f=6:d=0.5"; break;
            case "ALIEN": own[0] = 60; extra = "vibrato=f=12:d=0.8"; break;
            case "DEVIL": own[0] = 35; extra = "lowpass=f=2000"; break;
            case "DARK": own[0] = 25; extra = "lowpass=f=1500"; break;
            case "GIANT": own[0] = 20; own[4] = 40; break;
            case "CAVE": own[2] = 100; own[3] = 50; break;
            case "KARAOKE": extra = "chorus=0.7:0.9:55:0.4:0.25:2"; break;
            case "UNDER_WATER": extra = "lowpass=f=500,vibrato=f=3:d=0.4"; break;
            case "TELEPHONE": extra = "highpass=f=300,lowpass=f=3400"; break;
            case "BATHROOM": extra = "aecho=0.8:0.7:20|35:0.5|0.3"; break;
            case "THEATER": extra = "aecho=0.8:0.8:60|120|180:0.4|0.3|0.2"; break;
            case "BASS_BOOSTER": own[1] = 100; break;
            case "ECHO": own[2] = 70; own[3] = 60; break;
            case "OLD_RADIO": extra = "highpass=f=500,lowpass=f=2800,acrusher=bits=8:mix=0.3"; break;
            case "BASS_SOUND": own[1] = 70; extra = "lowpass=f=1200"; break;
            case "MIDRANGE": extra = "equalizer=f=1000:t=q:w=1:g=10"; break;
            case "TREBLE": extra = "treble=g=12"; break;
            default: break;
        }
        int p = pitch != 0 ? pitch : own[0];
        int b = bass != 0 ? bass : own[1];
        int fb = echoFeedback != 0 ? echoFeedback : own[2];
        int delay = echoDelay != 0 ? echoDelay : own[3];
        int s = speed != 0 ? speed : own[4];

        List<String> chain = new ArrayList<>();
        chain.add("aresample=" + RATE);
        if (p != 0 && p != 50) {
            double f = factor(p);
            chain.add(String.format(Locale.US, "asetrate=%.0f,aresample=%d,atempo=%.4f", RATE * f, RATE, 1 / f));
        }
        if (s != 0 && s != 50) chain.add(String.format(Locale.US, "atempo=%.4f", factor(s)));
        if (b > 0) chain.add(String.format(Locale.US, "bass=g=%.1f", Math.min(b, 100) * 0.2));
        if (!extra.isEmpty()) chain.add(extra);
        if (fb > 0 || delay > 0) {
            chain.add(String.format(Locale.US, "aecho=0.8:0.9:%d:%.2f",
                    20 + Math.min(delay, 100) * 5, 0.1 + Math.min(fb, 100) * 0.007));
        }
        if (equalizer >= 0 && equalizer < EQUALIZERS.length) {
            for (int i = 0; i < BANDS.length; i++) {
                if (EQUALIZERS[equalizer][i] != 0) {
                    chain.add(String.format(Locale.US, "equalizer=f=%d:t=o:w=2:g=%d", BANDS[i], EQUALIZERS[equalizer][i]));
                }
            }
        }
        if (reduceNoise > 0) {
            chain.add(String.format(Locale.US, "afftdn=nr=%.1f", Math.min(reduceNoise, 100) * 0.4 + 1));
        }
        if (volume != 1f) chain.add(String.format(Locale.US, "volume=%.2f", Math.max(volume, 0f)));
        return String.join(",", chain);
    }

    /** 0..100 onto a factor of 0.5..2, 50 being 1. */
    private static double factor(int value) {
        return Math.pow(2, (Math.max(0, Math.min(value, 100)) - 50) / 50.0);
    }

    /**
     * Renders the audio of inputPath through the filter chain into outputPath (its format follows
     * the extension; an existing file is replaced). Returns ffmpeg's exit code (0 on success).
     */
    public static int saveSound(String inputPath, String outputPath, String filter, boolean isHighQuality) {
        List<String> cmds = new ArrayList<>();
        cmds.add("-y");
        cmds.add("-i");
        cmds.add(inputPath);
        cmds.add("-vn");
        cmds.add("-af");
        cmds.add(filter);
        cmds.add("-ar");
        cmds.add(String.valueOf(RATE));
        cmds.add("-b:a");
        cmds.add(isHighQuality ? "320k" : "128k");
        cmds.add(outputPath);
        return FFmpeg.execute(cmds.toArray(new String[0]));
    }
}
