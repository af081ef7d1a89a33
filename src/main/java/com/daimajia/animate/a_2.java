package com.daimajia.animate;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

/**
 * Base of every animator: a subclass fills the AnimatorSet from c() for its target in a(View);
 * b(View) prepares the target that way and starts the set.
 */
public abstract class a_2 {
    private final AnimatorSet animatorSet = new AnimatorSet();
    private long duration = 1000;
    private Interpolator interpolator;

    protected abstract void a(View target);

    public AnimatorSet c() {
        return animatorSet;
    }

    public long b() {
        return duration;
    }

    public a_2 a(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Applied to the animators once a(View) has added them; null keeps their own interpolators.
     */
    public a_2 a(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public a_2 b(long delay) {
        animatorSet.setStartDelay(delay);
        return this;
    }

    public a_2 a(Animator.AnimatorListener listener) {
        animatorSet.addListener(listener);
        return this;
    }

    public void b(View target) {
        a(target);
        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
