package com.daimajia.a.a.i.a;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.daimajia.animate.a_2;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;

public class b extends a_2 {

    @Override
    protected void a(View target) {
        // All three values share QuintEaseOut. Scale shrinks from 1.5 to 1 while alpha rises from
        // 0 to 1.
        c().playTogether(
                Glider.glide(Skill.QuintEaseOut, b(),
                        ObjectAnimator.ofFloat(target, "scaleX", 1.5f, 1f)),
                Glider.glide(Skill.QuintEaseOut, b(),
                        ObjectAnimator.ofFloat(target, "scaleY", 1.5f, 1f)),
                Glider.glide(Skill.QuintEaseOut, b(),
                        ObjectAnimator.ofFloat(target, "alpha", 0f, 1f)));
    }

}
