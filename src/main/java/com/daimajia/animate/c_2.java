package com.daimajia.animate;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class c_2 {

    public static a_2 a(b_2 technique) {

        return new a_2(technique);
    }

    private com.daimajia.animate.a_2 a;
    private long c;
    private long b;
    private Interpolator d;
    private View f;
    private List<com.nineoldandroids.animation.Animator.AnimatorListener> e;

    /**
     * Field names shift between builder and product: builder c goes to b, builder d to c. The list
     * is kept by reference, not copied.
     */
    private c_2(a_2 builder) {
        this.a = builder.b;
        this.b = builder.c;
        this.c = builder.d;
        this.d = builder.e;
        this.e = builder.a;
        this.f = builder.f;

    }

    private com.daimajia.animate.a_2 a() {
        // Applies b, d and c first, then each list entry in order, and sets the view f last.
        a.a(b).a(d)
                .b(c);
        if (e.size() > 0) {
            for (com.nineoldandroids.animation.Animator.AnimatorListener ly : e) {
                a.a(ly);
            }
        }

        a.b(f);
        return a;
    }

    public static final class a_2 {
        private com.daimajia.animate.a_2 b;
        private long c;
        private long d;
        private Interpolator e;
        private View f;
        private List<com.nineoldandroids.animation.Animator.AnimatorListener> a = new ArrayList<com.nineoldandroids.animation.Animator.AnimatorListener>();

        private a_2(b_2 techniques) {
            // Defaults are c = 1000 and d = 0.
            c = 1000;
            d = 0;
            this.b = techniques.a();
        }


        public a_2 a(long duration) {
            this.c = duration;
            return this;
        }

        public b a(View target) {
            this.f = target;
            // Each call builds a new c_2 from the builder's current values.
            c_2 composer = new c_2(this);
            com.daimajia.animate.a_2 technique = composer.a();
            return new b(technique, this.f);
        }


    }

    public static final class b {
        private View b;
        private com.daimajia.animate.a_2 a;

        private b(com.daimajia.animate.a_2 technique, View target) {
            this.b = target;
            this.a = technique;
        }
    }
}
