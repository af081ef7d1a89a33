/*
 * Swings a view out around its padded bottom-left corner, turning it 90 degrees clockwise while
 * fading it out.
 */
package com.daimajia.androidanimations.library.rotating_exits;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.daimajia.androidanimations.library.BaseViewAnimator;

public class RotateOutDownLeftAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        // Pivot stays at the padded bottom-left corner: height 200 with paddingBottom 10 gives y
        // 190.
        float x = target.getPaddingLeft();
        // The pivot values animate from a value to itself so the pivot holds during the rotation;
        // with paddingLeft 0 it sits on the left edge.
        float y = target.getHeight() - target.getPaddingBottom();
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                ObjectAnimator.ofFloat(target, "rotation", 0, 90),
                ObjectAnimator.ofFloat(target, "pivotX", x, x),
                ObjectAnimator.ofFloat(target, "pivotY", y, y));
    }
}
