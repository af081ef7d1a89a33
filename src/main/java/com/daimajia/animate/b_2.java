package com.daimajia.animate;

/**
 * The animation techniques; a() gives a new animator of the technique.
 */
public enum b_2 {
    BounceInDown(com.daimajia.a.a.b.b.class),
    FadeInDown(com.daimajia.a.a.c.b.class),
    FadeOutDown(com.daimajia.a.a.d.b.class),
    FlipOutX(com.daimajia.a.a.e.b.class),
    RotateInDownLeft(com.daimajia.a.a.f.b.class),
    RotateOutDownLeft(com.daimajia.a.a.g.b.class),
    SlideInLeft(com.daimajia.a.a.h.b.class),
    Landing(com.daimajia.a.a.i.a.b.class),
    ZoomInDown(com.daimajia.a.a.j.b.class),
    ZoomOutDown(com.daimajia.a.a.k.b.class),
    RubberBand(RubberBandAnimator.class),
    BounceInLeft(BounceInLeftAnimator.class);

    private final Class<? extends a_2> animatorClass;

    b_2(Class<? extends a_2> animatorClass) {
        this.animatorClass = animatorClass;
    }

    public a_2 a() {
        try {
            return animatorClass.newInstance();
        } catch (Exception e) {
            throw new Error("Could not create the animator of " + name(), e);
        }
    }
}
