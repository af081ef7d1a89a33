package com.daimajia.a.a.h;

import android.view.View;
import android.view.ViewGroup;

import com.c.a.i;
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
        c().a(
                i.a(target, "alpha", 0, 1),
                i.a(target, "translationX", -delta, 0));
    }
}
