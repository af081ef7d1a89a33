package com.daimajia.a.a.k;

import android.view.View;
import android.view.ViewGroup;

import com.c.a.i;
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
        c().a(
                i.a(target, "alpha", 1, 1, 0),
                i.a(target, "scaleX", 1f, 0.475f, 0.1f),
                i.a(target, "scaleY", 1f, 0.475f, 0.1f),
                i.a(target, "translationY", 0, -60, height)
        );
    }
}
