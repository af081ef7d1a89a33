/*
 * Fades a view in while sliding it down a quarter of its height into place.
 */
package com.daimajia.androidanimations.library.fading_entrances;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.daimajia.androidanimations.library.BaseViewAnimator;

public class FadeInDownAnimator extends BaseViewAnimator {

    /**
     * Height is read when prepare runs, so a view not yet measured, with height 0, fades in
     * without moving.
     */
    @Override
    public void prepare(View target) {
        // Integer division: a 150 px tall view starts at translationY -37.
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0, 1),
                ObjectAnimator.ofFloat(target, "translationY", -target.getHeight() / 4, 0)
        );
    }
}
