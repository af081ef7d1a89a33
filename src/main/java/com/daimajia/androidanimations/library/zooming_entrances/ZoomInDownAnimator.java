/*
 * Zooms a view in from a tenth of its size while dropping it from above its place and fading it
 * in.
 */
package com.daimajia.androidanimations.library.zooming_entrances;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.daimajia.androidanimations.library.BaseViewAnimator;

public class ZoomInDownAnimator extends BaseViewAnimator {
    /**
     * Three values give two equal halves: at the midpoint the scale is 0.475, the view sits 60
     * below its place, and alpha is already 1.
     */
    @Override
    public void prepare(View target) {
        // Starts getBottom() above, e.g. -300 for bottom 300, passes 60, ends at 0.
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 0.1f, 0.475f, 1f),
                ObjectAnimator.ofFloat(target, "scaleY", 0.1f, 0.475f, 1f),
                ObjectAnimator.ofFloat(target, "translationY", -target.getBottom(), 60, 0),
                ObjectAnimator.ofFloat(target, "alpha", 0f, 1f, 1f)
        );
    }
}
