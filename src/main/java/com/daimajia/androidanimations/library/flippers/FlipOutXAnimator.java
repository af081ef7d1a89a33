/*
 * Flips a view away about its horizontal axis while fading it out.
 */
package com.daimajia.androidanimations.library.flippers;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.daimajia.androidanimations.library.BaseViewAnimator;

public class FlipOutXAnimator extends BaseViewAnimator {
    /**
     * With a linear interpolator, the view is at 45 degrees and alpha 0.5 halfway through.
     */
    @Override
    public void prepare(View target) {
        // rotationX ends at 90 while alpha goes from 1 to 0.
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "rotationX", 0, 90),
                ObjectAnimator.ofFloat(target, "alpha", 1, 0));
    }
}
