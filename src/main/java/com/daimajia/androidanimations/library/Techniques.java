/*
 * Maps each technique name to the BaseViewAnimator subclass that plays it, and builds a fresh
 * instance by reflection on each getAnimator() call, so every caller gets its own AnimatorSet,
 * duration and listeners. A new technique needs a constant here that names a class with a public
 * no-argument constructor.
 */
package com.daimajia.androidanimations.library;

import com.daimajia.androidanimations.library.attention.RubberBandAnimator;
import com.daimajia.androidanimations.library.bouncing_entrances.BounceInDownAnimator;
import com.daimajia.androidanimations.library.bouncing_entrances.BounceInLeftAnimator;
import com.daimajia.androidanimations.library.fading_entrances.FadeInDownAnimator;
import com.daimajia.androidanimations.library.fading_exits.FadeOutDownAnimator;
import com.daimajia.androidanimations.library.flippers.FlipOutXAnimator;
import com.daimajia.androidanimations.library.rotating_entrances.RotateInDownLeftAnimator;
import com.daimajia.androidanimations.library.rotating_exits.RotateOutDownLeftAnimator;
import com.daimajia.androidanimations.library.sliding_entrances.SlideInLeftAnimator;
import com.daimajia.androidanimations.library.specials.in.LandingAnimator;
import com.daimajia.androidanimations.library.zooming_entrances.ZoomInDownAnimator;
import com.daimajia.androidanimations.library.zooming_exits.ZoomOutDownAnimator;

/**
 * The animation techniques; getAnimator() gives a new animator of the technique.
 */
public enum Techniques {
    BounceInDown(BounceInDownAnimator.class),
    FadeInDown(FadeInDownAnimator.class),
    FadeOutDown(FadeOutDownAnimator.class),
    FlipOutX(FlipOutXAnimator.class),
    RotateInDownLeft(RotateInDownLeftAnimator.class),
    RotateOutDownLeft(RotateOutDownLeftAnimator.class),
    SlideInLeft(SlideInLeftAnimator.class),
    Landing(LandingAnimator.class),
    ZoomInDown(ZoomInDownAnimator.class),
    ZoomOutDown(ZoomOutDownAnimator.class),
    RubberBand(RubberBandAnimator.class),
    BounceInLeft(BounceInLeftAnimator.class);

    /**
     * Class created by getAnimator(); each listed class extends BaseViewAnimator.
     */
    private final Class<? extends BaseViewAnimator> animatorClass;

    Techniques(Class<? extends BaseViewAnimator> animatorClass) {
        this.animatorClass = animatorClass;
    }

    public BaseViewAnimator getAnimator() {
        try {
            // newInstance needs an accessible no-argument constructor; any failure, such as an
            // abstract class or a constructor that throws, is rethrown as an Error with the
            // constant's name, e.g. "Could not create the animator of Landing".
            return animatorClass.newInstance();
        } catch (Exception e) {
            throw new Error("Could not create the animator of " + name(), e);
        }
    }
}
