/*
 * Slides a view in from the left side of its parent while fading it in.
 */
package com.daimajia.androidanimations.library.sliding_entrances;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ObjectAnimator;
import com.daimajia.androidanimations.library.BaseViewAnimator;

public class SlideInLeftAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        // The parent must be a ViewGroup. Offset example: parent width 1080 with left 80 gives a
        // start of -1000.
        ViewGroup parent = (ViewGroup) target.getParent();
        int pw = parent.getWidth();
        int left = target.getLeft();
        // The offset is the parent's width less the view's left, so the view starts that far left
        // of its place; sizes read before layout are 0, which leaves no slide.
        int delta = pw - left;
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0, 1),
                ObjectAnimator.ofFloat(target, "translationX", -delta, 0));
    }
}
