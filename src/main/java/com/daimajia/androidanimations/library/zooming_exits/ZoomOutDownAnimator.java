/*
 * Shrinks a view to a tenth of its size while it lifts slightly and then falls through the bottom
 * of its parent, fading only in the second half.
 */
package com.daimajia.androidanimations.library.zooming_exits;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ObjectAnimator;
import com.daimajia.androidanimations.library.BaseViewAnimator;

public class ZoomOutDownAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        // The parent must be a ViewGroup. It rises 60 first, then drops by parent height minus
        // top: 1920 minus 400 gives 1520.
        ViewGroup parent = (ViewGroup) target.getParent();
        int top = target.getTop();
        int height = parent.getHeight();
        // Holds the distance from the view's top to the parent's bottom, so the fall ends with the
        // view's top at the parent's lower edge.
        height = height - top;
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 1, 0),
                ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.475f, 0.1f),
                ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.475f, 0.1f),
                ObjectAnimator.ofFloat(target, "translationY", 0, -60, height)
        );
    }
}
