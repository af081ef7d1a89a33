/*
 * Plays a rubber-band squash on a view by scaling X and Y together through opposite keyframes.
 */
package com.daimajia.androidanimations.library.attention;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class RubberBandAnimator extends BaseViewAnimator {
    /**
     * Five values give four equal intervals, 250 ms each at the default 1000 ms duration.
     */
    @Override
    public void prepare(View target) {
        // Stretches wide and flat, then tall and narrow, and settles back at scale 1.
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.3f, 0.8f, 1.1f, 1f),
                ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.8f, 1.2f, 0.9f, 1f)
        );
    }
}
