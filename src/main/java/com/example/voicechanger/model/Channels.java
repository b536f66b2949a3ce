package com.example.voicechanger.model;

/**
 * Holds a channel count: 1 is mono, 2 is stereo.
 */
public class Channels {
    private int channel;

    /**
     * Stored unchecked; any int is accepted, not only 1 or 2.
     */
    public Channels(int channel) {
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }
}
