package com.daimajia.animate;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class BounceInLeftAnimator extends a_2 {
    @Override
    public void a(View target) {
        // Starts just off the left edge: a view at left 40 and width 200 starts at -240.
        c().playTogether(
                ObjectAnimator.ofFloat(target, "translationX", -(target.getLeft() + target.getWidth()), 25, -8, 0),
                ObjectAnimator.ofFloat(target, "alpha", 0, 1, 1, 1)
        );
    }
}
