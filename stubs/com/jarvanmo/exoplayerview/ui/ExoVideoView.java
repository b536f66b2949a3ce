// Stand-in for ExoVideoView (com.jarvanmo:exoplayerview), not served by any registry; written for
// this project. Built on the platform VideoView instead of ExoPlayer.
package com.jarvanmo.exoplayerview.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.jarvanmo.exoplayerview.media.SimpleMediaSource;

public class ExoVideoView extends VideoView {

    /** Told 0 when the screen turns portrait and 1 when it turns landscape. */
    public interface OrientationListener {
        void onOrientationChange(int orientation);
    }

    private OrientationListener orientationListener;
    private int controllerDisplayMode;

    public ExoVideoView(Context context) {
        super(context);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the source and starts playing. */
    public void play(SimpleMediaSource source) {
        play(source, true);
    }

    /** Sets the source; starts playing only when playWhenReady is true. */
    public void play(SimpleMediaSource source, boolean playWhenReady) {
        setVideoPath(source.getUrl());
        if (playWhenReady) {
            start();
        }
    }

    public void setOrientationListener(OrientationListener listener) {
        orientationListener = listener;
    }

    /** Only recorded: this stand-in has no on-screen controller. */
    public void setControllerDisplayMode(int mode) {
        controllerDisplayMode = mode;
    }

    public void releasePlayer() {
        stopPlayback();
    }

    /**
     * Back is accepted and tracked, so the hosting activity's default key-up handling runs its
     * normal back action; other keys go to VideoView.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event != null && event.getRepeatCount() == 0) {
                event.startTracking();
                return true;
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientationListener != null) {
            orientationListener.onOrientationChange(
                    newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0);
        }
    }
}
