/*
 * Starts rotation animations on a view about its own center: either a single turn between two
 * given angles that holds its final pose, or an endless full turn that repeats.
 */
package com.brarario.android.vl;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class VLAnimation {
    /**
     * A null view is ignored. Fill-after keeps the view at the end angle, so begin 0 and end 90
     * leave it turned a quarter turn once the duration has passed.
     */
    public static final void rotate(View view, int begin, int end, int durationMillis) {
        if (view == null)
            return;
        RotateAnimation anim = new RotateAnimation(begin, end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(durationMillis);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    public static final void rotate(View view, int durationMillis) {
        // Spins from 0 to 360 degrees and restarts without end. Without fill-after, the view
        // returns to its original pose when the animation is stopped.
        RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(durationMillis);
        anim.setRepeatCount(RotateAnimation.INFINITE);
        view.startAnimation(anim);
    }
}
