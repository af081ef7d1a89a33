package com.daimajia.a.a.h;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ObjectAnimator;
import com.daimajia.animate.a_2;

public class b extends a_2 {
    @Override
    public void a(View target) {
        // The parent must be a ViewGroup. Offset example: parent width 1080 with left 80 gives a
        // start of -1000.
        ViewGroup amrlayout = (ViewGroup) target.getParent();
        int pw = amrlayout.getWidth();
        int left = target.getLeft();
        int delta = pw - left;
        c().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0, 1),
                ObjectAnimator.ofFloat(target, "translationX", -delta, 0));
    }
}
