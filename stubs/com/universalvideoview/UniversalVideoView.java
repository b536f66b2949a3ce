// Stand-in for UniversalVideoView (com.universalvideoview), not served by any registry; written
// for this project. The platform VideoView already provides everything the project calls
// (isPlaying, pause, stopPlayback, setVideoPath, start, seekTo, listeners).
package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class UniversalVideoView extends VideoView {

    public UniversalVideoView(Context context) {
        super(context);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
