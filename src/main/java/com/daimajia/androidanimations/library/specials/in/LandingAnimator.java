/*
 * Lands a view by shrinking it from 1.5 times its size to normal while fading it in, with each
 * animator eased by Glider.
 */
package com.daimajia.androidanimations.library.specials.in;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;

public class LandingAnimator extends BaseViewAnimator {

    /**
     * getDuration() is read here, inside prepare, so the easing fits whatever duration was set
     * before animate(View) called prepare.
     */
    @Override
    protected void prepare(View target) {
        // All three values share QuintEaseOut. Scale shrinks from 1.5 to 1 while alpha rises from
        // 0 to 1.
        getAnimatorAgent().playTogether(
                Glider.glide(Skill.QuintEaseOut, getDuration(),
                        ObjectAnimator.ofFloat(target, "scaleX", 1.5f, 1f)),
                Glider.glide(Skill.QuintEaseOut, getDuration(),
                        ObjectAnimator.ofFloat(target, "scaleY", 1.5f, 1f)),
                Glider.glide(Skill.QuintEaseOut, getDuration(),
                        ObjectAnimator.ofFloat(target, "alpha", 0f, 1f)));
    }

}
