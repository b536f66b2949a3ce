/*
 * Holds one voice-effect preset: a name value, a SoundEffect type, an image value, a premium flag,
 * and either an Adjustment or loose numeric settings plus volume. Each constructor fills a
 * different subset of fields. Fields it skips keep Java defaults: 0, false or null. Every getter
 * and setter reads or writes its field directly, with no range checks.
 */
package com.example.voicechanger.database.model;

import com.example.voicechanger.voice_effect.SoundEffect;

public class Voice {

    /**
     * An Integer rather than an int, so it stays null after the no-argument constructor.
     */
    private Integer voiceName;
    private SoundEffect typeEffect;
    private int image;
    private boolean isPremiumFeature;

    /**
     * Only the Adjustment constructor and its setter fill this. Every other constructor leaves it
     * null.
     */
    private Adjustment adjustment;
    private int pitchShifting;
    private int bass;
    private int echoFeedback;
    private int echoDelay;
    private int speed;
    private int volume;

    public Voice() {
    }

    /**
     * Leaves typeEffect and adjustment null and every effect parameter at 0.
     */
    public Voice(Integer voiceName, int image, boolean isPremiumFeature, int volume) {
        this.voiceName = voiceName;
        this.image = image;
        this.isPremiumFeature = isPremiumFeature;
        this.volume = volume;
    }

    /**
     * Sets every numeric parameter except volume, which stays 0. A call with exactly five trailing
     * ints resolves here rather than to the varargs form below, because Java prefers fixed-arity
     * overloads.
     */
    public Voice(Integer voiceName, SoundEffect typeEffect, int image, boolean isPremiumFeature, int pitchShifting, int bass, int echoFeedback, int echoDelay, int speed) {
        this.voiceName = voiceName;
        this.typeEffect = typeEffect;
        this.image = image;
        this.isPremiumFeature = isPremiumFeature;
        this.pitchShifting = pitchShifting;
        this.bass = bass;
        this.echoFeedback = echoFeedback;
        this.echoDelay = echoDelay;
        this.speed = speed;
    }

    /**
     * The form VoiceEffectList calls: the trailing numbers fill pitchShifting, bass, echoFeedback,
     * echoDelay and speed in order, the rest stay 0.
     */
    public Voice(Integer voiceName, SoundEffect typeEffect, int image, boolean isPremiumFeature, int... params) {
        // Delegating with zeros first sets the shared fields once. The varargs values then
        // overwrite the five parameters.
        this(voiceName, typeEffect, image, isPremiumFeature, 0, 0, 0, 0, 0);
        // copyOf pads with zeros or truncates to five. For example, {3, 7} gives pitchShifting 3
        // and bass 7 with the rest 0, and seven values drop the last two.
        int[] p = java.util.Arrays.copyOf(params, 5);
        pitchShifting = p[0]; bass = p[1]; echoFeedback = p[2]; echoDelay = p[3]; speed = p[4];
    }

    /**
     * The loose numeric fields and volume all stay 0 here.
     */
    public Voice(Integer voiceName, SoundEffect typeEffect, int image, boolean isPremiumFeature, Adjustment adjustment) {
        this.voiceName = voiceName;
        this.image = image;
        this.typeEffect = typeEffect;
        this.isPremiumFeature = isPremiumFeature;
        this.adjustment = adjustment;
    }

    public Adjustment getAdjustment() {
        return adjustment;
    }

    public void setAdjustment(Adjustment adjustment) {
        this.adjustment = adjustment;
    }

    public Integer getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(Integer voiceName) {
        this.voiceName = voiceName;
    }

    public SoundEffect getTypeEffect() {
        return typeEffect;
    }

    public void setTypeEffect(SoundEffect typeEffect) {
        this.typeEffect = typeEffect;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public boolean isPremiumFeature() {
        return isPremiumFeature;
    }

    public void setPremiumFeature(boolean premiumFeature) {
        isPremiumFeature = premiumFeature;
    }

    public int getPitchShifting() {
        return pitchShifting;
    }

    public void setPitchShifting(int pitchShifting) {
        this.pitchShifting = pitchShifting;
    }

    public int getBass() {
        return bass;
    }

    public void setBass(int bass) {
        this.bass = bass;
    }

    public int getEchoFeedback() {
        return echoFeedback;
    }

    public void setEchoFeedback(int echoFeedback) {
        this.echoFeedback = echoFeedback;
    }

    public int getEchoDelay() {
        return echoDelay;
    }

    public void setEchoDelay(int echoDelay) {
        this.echoDelay = echoDelay;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * The four-argument constructor and this setter are the only places that set volume.
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }
}
