/*
 * Holds one long bitrate value, given through the constructor or the setter; the no-argument
 * constructor leaves it at 0.
 */
package com.example.voicechanger.model;

public class Bitrate {
    private long bitrate;

    public Bitrate() {
    }

    public Bitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    public long getBitrate() {
        return bitrate;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }
}
