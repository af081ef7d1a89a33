package com.daimajia.a.a.j;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.daimajia.animate.a_2;

public class b extends a_2 {
    @Override
    public void a(View target) {
        // Starts getBottom() above, e.g. -300 for bottom 300, passes 60, ends at 0.
        c().playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 0.1f, 0.475f, 1f),
                ObjectAnimator.ofFloat(target, "scaleY", 0.1f, 0.475f, 1f),
                ObjectAnimator.ofFloat(target, "translationY", -target.getBottom(), 60, 0),
                ObjectAnimator.ofFloat(target, "alpha", 0f, 1f, 1f)
        );
    }
}
