/*
 * Carries one voice preset as plain mutable fields: a display name, image id and premium flag for
 * listing it, plus an effect type code and six integer tuning values. Each constructor fills only
 * one group of fields and leaves the rest at Java defaults (null, 0, false), so callers use the
 * setters to complete whichever group they skipped.
 */
package com.example.voicechanger.model;

public class Voice {
    private String voiceName;
    private int typeEffect;
    private int image;
    private boolean isPremiumFeature;

    private int volume;
    private int pitchShifting;
    private int pitchQuality;
    private int echoFeedback;
    private int echoDelay;
    private int speed;

    public Voice() {
    }

    /**
     * Sets the effect type and tuning values only; voiceName stays null, image 0 and
     * isPremiumFeature false.
     */
    public Voice(int typeEffect, int volume, int pitchShifting, int pitchQuality, int echoFeedback, int echoDelay, int speed) {
        this.typeEffect = typeEffect;
        this.volume = volume;
        this.pitchShifting = pitchShifting;
        this.pitchQuality = pitchQuality;
        this.echoFeedback = echoFeedback;
        this.echoDelay = echoDelay;
        this.speed = speed;
    }

    /**
     * Sets only the display fields, so typeEffect stays 0, which equals Constant.NORMAL, and every
     * tuning value is 0.
     */
    public Voice(String voiceName, int image, boolean isPremiumFeature) {
        this.voiceName = voiceName;
        this.image = image;
        this.isPremiumFeature = isPremiumFeature;
    }

    /**
     * Same as the three-argument display constructor but also sets typeEffect; the tuning values
     * remain 0.
     */
    public Voice(String voiceName, int typeEffect, int image, boolean isPremiumFeature) {
        this.voiceName = voiceName;
        this.typeEffect = typeEffect;
        this.image = image;
        this.isPremiumFeature = isPremiumFeature;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public int getTypeEffect() {
        return typeEffect;
    }

    public void setTypeEffect(int typeEffect) {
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

    /**
     * The parameter name differs from the field, so the assignment needs no this qualifier.
     */
    public void setPremiumFeature(boolean premiumFeature) {
        isPremiumFeature = premiumFeature;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getPitchShifting() {
        return pitchShifting;
    }

    public void setPitchShifting(int pitchShifting) {
        this.pitchShifting = pitchShifting;
    }

    public int getPitchQuality() {
        return pitchQuality;
    }

    public void setPitchQuality(int pitchQuality) {
        this.pitchQuality = pitchQuality;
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
}
