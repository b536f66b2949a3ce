/*
 * Starts one-shot property animations on a given View: rotations between 0 and 180 degrees, a
 * vertical bounce and an alpha fade-in. Each method builds a new animator, starts it at once,
 * keeps no state and returns without waiting.
 */
package com.example.voicechanger.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;

public class Animation {

    public void Rotate180(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 180f);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Unlike Rotate180, no duration is set, so the animator's default length of 300 ms applies.
     */
    public void Rotate180WaveView(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 180f);
        animator.start();
    }

    /**
     * Always starts from 180 degrees, so calling it on an unrotated view snaps it to 180 first.
     */
    public void Rotate0(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 180f, 0f);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Moves the view up 50 pixels and back over one second with a bounce.
     */
    public void bounce(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, -50, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new BounceInterpolator());
        animatorSet.start();
    }

    /**
     * Alpha is forced to 0 on the first frame, so an already visible view vanishes before fading
     * back in.
     */
    public void fadeIn(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setDuration(1000);
        animator.start();
    }
}
