package com.daimajia.a.a.b;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.daimajia.animate.a_2;

public class b extends a_2 {

    @Override
    public void a(View target) {
        // Starts one full view height above, e.g. -200 for a 200 px view, then 30, -10, 0.
        c().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0, 1, 1, 1),
                ObjectAnimator.ofFloat(target, "translationY", -target.getHeight(), 30, -10, 0)
        );
    }
}
