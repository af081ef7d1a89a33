/*
 * Offers a fluent entry point: with(technique) returns a composer that holds a new animator for
 * the technique plus duration, delay and listeners. playOn(view) copies those values into a YoYo,
 * which applies them to the animator and starts it on the view. The returned YoYoString keeps that
 * animator and view together.
 */
package com.daimajia.androidanimations.library;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.List;

public class YoYo {

    public static AnimationComposer with(Techniques technique) {

        // Each call creates a new composer with a new animator, so settings never carry over
        // between calls to with.
        return new AnimationComposer(technique);
    }

    private BaseViewAnimator animator;
    private long delay;
    private long duration;
    /**
     * Stays null unless set, and null passed to setInterpolator leaves the animators' own
     * interpolators in place.
     */
    private Interpolator interpolator;
    private View target;
    private List<Animator.AnimatorListener> callbacks;

    /**
     * The list is kept by reference, not copied.
     */
    private YoYo(AnimationComposer builder) {
        this.animator = builder.animator;
        this.duration = builder.duration;
        this.delay = builder.delay;
        this.interpolator = builder.interpolator;
        this.callbacks = builder.callbacks;
        this.target = builder.target;

    }

    private BaseViewAnimator play() {
        // Applies duration, interpolator and delay first, then each listener in order, and plays
        // on the target last.
        animator.setDuration(duration).setInterpolator(interpolator)
                .setStartDelay(delay);
        // An empty list adds no listeners.
        if (callbacks.size() > 0) {
            for (Animator.AnimatorListener callback : callbacks) {
                animator.addAnimatorListener(callback);
            }
        }

        animator.animate(target);
        return animator;
    }

    public static final class AnimationComposer {
        private BaseViewAnimator animator;
        private long duration;
        private long delay;
        private Interpolator interpolator;
        private View target;
        private List<Animator.AnimatorListener> callbacks = new ArrayList<Animator.AnimatorListener>();

        private AnimationComposer(Techniques techniques) {
            // Defaults are a duration of 1000 ms and no delay.
            duration = 1000;
            delay = 0;
            this.animator = techniques.getAnimator();
        }


        /**
         * Milliseconds; replaces the default of 1000 and is later handed to the animator, which
         * sets it on its whole AnimatorSet.
         */
        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * The composer keeps one animator, so every YoYo built from the same composer plays that
         * same BaseViewAnimator instance.
         */
        public YoYoString playOn(View target) {
            this.target = target;
            // Each call builds a new YoYo from the composer's current values.
            YoYo composer = new YoYo(this);
            // play applies the settings and starts the set; the returned YoYoString wraps that
            // same animator with the target.
            BaseViewAnimator technique = composer.play();
            return new YoYoString(technique, this.target);
        }


    }

    public static final class YoYoString {
        private View target;
        private BaseViewAnimator animator;

        private YoYoString(BaseViewAnimator technique, View target) {
            this.target = target;
            this.animator = technique;
        }
    }
}
