/*
 * Brings a view in from past the left edge with a small bounce beyond its place, fading it in
 * meanwhile.
 */
package com.daimajia.androidanimations.library.bouncing_entrances;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class BounceInLeftAnimator extends BaseViewAnimator {
    /**
     * The start uses getLeft() and getWidth() as read when prepare runs, so the view should
     * already be laid out; the slide then passes 25 and -8 at equal intervals.
     */
    @Override
    public void prepare(View target) {
        // Starts just off the left edge: a view at left 40 and width 200 starts at -240.
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "translationX", -(target.getLeft() + target.getWidth()), 25, -8, 0),
                ObjectAnimator.ofFloat(target, "alpha", 0, 1, 1, 1)
        );
    }
}
