// Stand-in for ExoVideoView's SimpleMediaSource (com.jarvanmo:exoplayerview), not served by any
// registry; written for this project. Holds the address of one media item.
package com.jarvanmo.exoplayerview.media;

public class SimpleMediaSource {
    private final String url;

    public SimpleMediaSource(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
