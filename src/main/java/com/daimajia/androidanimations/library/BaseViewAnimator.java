/*
 * Drives one view animation: a subclass adds its ObjectAnimators to the shared AnimatorSet in
 * prepare(View), and animate(View) then applies the stored interpolator and duration to that set
 * and starts it. Duration and interpolator are only held until animate runs, while start delay and
 * listeners go straight onto the set, so every setter must come before animate(View) to affect
 * that run.
 */
package com.daimajia.androidanimations.library;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

/**
 * Base of every animator: a subclass fills the AnimatorSet from getAnimatorAgent() for its target
 * in prepare(View); animate(View) prepares the target that way and starts the set.
 */
public abstract class BaseViewAnimator {
    /**
     * One set per animator instance; prepare(View) adds its animators to it through
     * getAnimatorAgent().
     */
    private final AnimatorSet animatorSet = new AnimatorSet();
    /**
     * Milliseconds; 1000 unless setDuration changes it.
     */
    private long duration = 1000;
    private Interpolator interpolator;

    protected abstract void prepare(View target);

    public AnimatorSet getAnimatorAgent() {
        return animatorSet;
    }

    public long getDuration() {
        return duration;
    }

    public BaseViewAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Applied to the animators once prepare(View) has added them; null keeps their own
     * interpolators.
     */
    public BaseViewAnimator setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public BaseViewAnimator setStartDelay(long delay) {
        animatorSet.setStartDelay(delay);
        return this;
    }

    public BaseViewAnimator addAnimatorListener(Animator.AnimatorListener listener) {
        animatorSet.addListener(listener);
        return this;
    }

    /**
     * prepare runs first so that the interpolator and duration reach the animators it has just
     * added; the set's duration replaces each child's own.
     */
    public void animate(View target) {
        prepare(target);
        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
