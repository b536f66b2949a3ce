package com.example.voicechanger.model;

/**
 * Holds a sample rate in Hz, as offered on the older recording settings screen.
 */
public class Rate {
    private long rate;

    /**
     * Stored unchecked in Hz; for example, 44100 is 44.1 kHz.
     */
    public Rate(long rate) {
        this.rate = rate;
    }

    public long getRate() {
        return rate;
    }
}
