package com.daimajia.a.a.c;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.daimajia.animate.a_2;

public class b extends a_2 {

    @Override
    public void a(View target) {
        // Integer division: a 150 px tall view starts at translationY -37.
        c().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0, 1),
                ObjectAnimator.ofFloat(target, "translationY", -target.getHeight() / 4, 0)
        );
    }
}
