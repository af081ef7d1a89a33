package com.daimajia.a.a.d;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.daimajia.animate.a_2;

public class b extends a_2 {
    @Override
    public void a(View target) {
        c().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                ObjectAnimator.ofFloat(target, "translationY", 0, (target.getHeight() / 4))
        );
    }
}
