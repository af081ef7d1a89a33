package com.daimajia.a.a.d;

import android.view.View;

import com.c.a.i;
import com.daimajia.animate.a_2;

public class b extends a_2 {
    @Override
    public void a(View target) {
        c().a(
                i.a(target, "alpha", 1, 0),
                i.a(target, "translationY", 0, (target.getHeight() / 4))
        );
    }
}
