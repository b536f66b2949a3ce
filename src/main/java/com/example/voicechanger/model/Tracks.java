package com.example.voicechanger.model;

/**
 * One audio file of the older lists: its title, path and duration in milliseconds.
 */
public class Tracks {
    private String title;
    private String path;
    private long duration;

    /**
     * The duration is in milliseconds, so 90000 is 1:30. Nothing is checked.
     */
    public Tracks(String title, String path, long duration) {
        this.title = title;
        this.path = path;
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }
}
