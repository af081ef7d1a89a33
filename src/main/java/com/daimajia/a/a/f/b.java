package com.daimajia.a.a.f;

import android.view.View;

import com.c.a.i;
import com.daimajia.animate.a_2;

public class b extends a_2 {
    @Override
    public void a(View target) {
        // Pivot stays at the padded bottom-left corner: height 200 with paddingBottom 10 gives y
        // 190.
        float x = target.getPaddingLeft();
        float y = target.getHeight() - target.getPaddingBottom();
        c().a(i.a(target, "rotation", -90, 0),
                i.a(target, "alpha", 0, 1),
                i.a(target, "pivotX", x, x),
                i.a(target, "pivotY", y, y));
    }
}
