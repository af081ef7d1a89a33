/*
 * Fades a view out while sliding it down by a quarter of its height.
 */
package com.daimajia.androidanimations.library.fading_exits;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.daimajia.androidanimations.library.BaseViewAnimator;

public class FadeOutDownAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        // Integer division: a 150 px tall view ends at translationY 37.
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                ObjectAnimator.ofFloat(target, "translationY", 0, (target.getHeight() / 4))
        );
    }
}
