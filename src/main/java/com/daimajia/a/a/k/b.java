package com.daimajia.a.a.k;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ObjectAnimator;
import com.daimajia.animate.a_2;

public class b extends a_2 {
    @Override
    protected void a(View target) {
        // The parent must be a ViewGroup. It rises 60 first, then drops by parent height minus
        // top: 1920 minus 400 gives 1520.
        ViewGroup mrl = (ViewGroup) target.getParent();
        int top = target.getTop();
        int height = mrl.getHeight();
        height = height - top;
        c().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 1, 0),
                ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.475f, 0.1f),
                ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.475f, 0.1f),
                ObjectAnimator.ofFloat(target, "translationY", 0, -60, height)
        );
    }
}
