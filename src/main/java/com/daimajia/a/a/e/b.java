package com.daimajia.a.a.e;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.daimajia.animate.a_2;

public class b extends a_2 {
    @Override
    public void a(View target) {
        // rotationX ends at 90 while alpha goes from 1 to 0.
        c().playTogether(ObjectAnimator.ofFloat(target, "rotationX", 0, 90),
                ObjectAnimator.ofFloat(target, "alpha", 1, 0));
    }
}
