/*
 * Drops a view in from above while fading it in, overshooting below its place before it settles.
 */
package com.daimajia.androidanimations.library.bouncing_entrances;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.daimajia.androidanimations.library.BaseViewAnimator;

public class BounceInDownAnimator extends BaseViewAnimator {

    /**
     * Four values give three equal intervals, so alpha reaches 1 after a third of the duration,
     * about 333 ms by default.
     */
    @Override
    public void prepare(View target) {
        // Starts one full view height above, e.g. -200 for a 200 px view, then 30, -10, 0.
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0, 1, 1, 1),
                ObjectAnimator.ofFloat(target, "translationY", -target.getHeight(), 30, -10, 0)
        );
    }
}
