package com.example.voicechanger.model;

/**
 * One output quality choice of the older lists: its name and its quality label.
 */
public class Quality {
    private String name;
    private String quality;

    /**
     * Both strings are stored as given, with no checks.
     */
    public Quality(String name, String quality) {
        this.name = name;
        this.quality = quality;
    }

    public String getName() {
        return name;
    }

    public String getQuality() {
        return quality;
    }
}
