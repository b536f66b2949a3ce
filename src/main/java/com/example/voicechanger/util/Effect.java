package com.example.voicechanger.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.audiofx.BassBoost;
import android.media.audiofx.EnvironmentalReverb;
import android.media.audiofx.PresetReverb;
import android.os.Build;

import rm.com.audiowave.AudioWaveView;

/**
 * Applies effects to one MediaPlayer; the effect-changing methods need the two-argument
 * constructor, since the no-argument one leaves mediaPlayer null.
 */
public class Effect {

    private final float tone = 0;
    private final float speed = 0;
    private final float bass = 0;
    private Context context;
    private MediaPlayer mediaPlayer;
    private PlaybackParams params;
    private BassBoost bassBoost;
    private PresetReverb mPresetReverb;
    private EnvironmentalReverb mEnvironmentalReverb;

    public Effect() {

    }

    public Effect(Context context, MediaPlayer mediaPlayer) {
        this.context = context;
        this.mediaPlayer = mediaPlayer;
    }


    /**
     * Only runs on API 23 (M) and above; below that it does nothing. A fresh PlaybackParams resets
     * any earlier speed to the default.
     */
    public void voiceTone(float tone) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            params = new PlaybackParams();
            try {
                // Parsing String.valueOf(tone) returns the same float, so the catch branch sets
                // the same pitch.
                params.setPitch(Float.parseFloat(String.valueOf(tone)));
            } catch (Exception e) {
                params.setPitch(tone);
            }

            mediaPlayer.setPlaybackParams(params);
        }
    }

    /**
     * Also replaces params with a fresh object, which drops a pitch set earlier by voiceTone.
     */
    public void setSpeed(float speed) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                params = new PlaybackParams();
                params.setSpeed(speed);
                mediaPlayer.setPlaybackParams(params);
            }
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
    }

    /**
     * Each call releases the previous BassBoost and creates a new one on the player's session; the
     * cast to short truncates the fraction.
     */
    public void bassBoost(float bass) {
        int id = mediaPlayer.getAudioSessionId();
        if (bassBoost != null) {
            bassBoost.release();
        }
        bassBoost = new BassBoost(0, id);
        bassBoost.setEnabled(true);
        bassBoost.setStrength((short) bass);
    }

    /**
     * The preset is passed as the PresetReverb preset number.
     */
    public void echo(int preset) {
        int sessionId = mediaPlayer.getAudioSessionId();
        if (mPresetReverb != null) {
            mPresetReverb.release();
        }
        mPresetReverb = new PresetReverb(0, sessionId);
        mPresetReverb.setPreset((short) preset);
        mPresetReverb.setEnabled(true);
        mediaPlayer.attachAuxEffect(mPresetReverb.getId());
        // Sets the aux send to full level (1.0) so the reverb is heard at full strength.
        mediaPlayer.setAuxEffectSendLevel(1.0f);
    }

    /**
     * Every setting is fixed; only the session comes from the player.
     */
    public void reverb() {
        int sessionId = mediaPlayer.getAudioSessionId();
        if (mEnvironmentalReverb != null) {
            mEnvironmentalReverb.release();
        }
        mEnvironmentalReverb = new EnvironmentalReverb(0, sessionId);
        mEnvironmentalReverb.setDecayHFRatio((short) 1000);

        mEnvironmentalReverb.setDecayTime(5000);

        // mật độ
        mEnvironmentalReverb.setDensity((short) 1000);

        // loang
        mEnvironmentalReverb.setDiffusion((short) 1000);

        // mức âm vang
        mEnvironmentalReverb.setReverbLevel((short) 1000);

        // độ trễ
        mEnvironmentalReverb.setReverbDelay(100);

        mEnvironmentalReverb.setEnabled(true);
        mediaPlayer.attachAuxEffect(mEnvironmentalReverb.getId());
        // Sets the aux send to full level (1.0), the top of its 0 to 1 range.
        mediaPlayer.setAuxEffectSendLevel(1.0f);
    }

    /**
     * Creates params when neither voiceTone nor setSpeed has run yet, so a reset after only bass,
     * echo or reverb still works.
     */
    public void setDefault(AudioWaveView seekBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (params == null) {
                params = new PlaybackParams();
            }
            params.setPitch(1.0f);
            params.setSpeed(1.0F);
            try {
                // Wrapped in try because bassBoost is null until bassBoost() has been called.
                bassBoost.setStrength((short) 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer.setPlaybackParams(params);
        }
        seekBar.setProgress(0);
        // Bass, echo and the environmental reverb from reverb() are all turned off here.
        if (bassBoost != null) {
            bassBoost.setEnabled(false);
        }
        if (mPresetReverb != null) {
            mPresetReverb.setEnabled(false);
        }
        if (mEnvironmentalReverb != null) {
            mEnvironmentalReverb.setEnabled(false);
        }
    }
}
