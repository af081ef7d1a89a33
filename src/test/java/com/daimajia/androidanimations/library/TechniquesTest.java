/*
 * Plays every value of Techniques, in declaration order, on a freshly laid-out view through YoYo
 * with a 500 ms duration. For each one it records the view's transform right after playOn, at 250
 * ms and after 600 ms. Start and end go into one line per technique, and all the lines are
 * compared with the expected list at once, so a change in any technique or in the enum's order
 * shows up in a single diff. The middle sample only has to differ from both ends, which shows the
 * animation moved rather than jumped.
 */
package com.daimajia.androidanimations.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.welnotra.photogallery.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Every technique plays on a laid-out view through the builder the app's lists use. */
@RunWith(RobolectricTestRunner.class)
public class TechniquesTest {

    /** alpha, translationX/Y, scaleX/Y, rotation, rotationX, pivotX/Y. */
    private static String state(View view) {
        // Rounds alpha and scale to two decimals, and translation, rotation and pivot to whole
        // pixels, so small interpolation differences do not change the string. rotationY is not
        // recorded.
        return String.format(Locale.US, "a=%.2f t=%.0f,%.0f s=%.2f,%.2f r=%.0f,%.0f p=%.0f,%.0f",
                view.getAlpha(), view.getTranslationX(), view.getTranslationY(), view.getScaleX(),
                view.getScaleY(), view.getRotation(), view.getRotationX(), view.getPivotX(), view.getPivotY());
    }

    @Before
    public void setUp() throws Exception {
        // Clears animations left over from earlier tests, so they cannot move views on this test's
        // looper.
        TestSupport.resetApp();
    }

    @Test
    public void everyTechniquePlaysFromItsStartToItsEndState() {
        // A 200 x 200 view at left 80, top 400 (padding bottom 10) in a 1080 x 1920 parent.
        String identity = "a=1.00 t=0,0 s=1.00,1.00 r=0,0 p=0,0";
        // Several numbers come from the layout below. The RotateIn/OutDownLeft pivot of 190 is the
        // 200 px height less the 10 px bottom padding. ZoomOutDown's 1520 is the parent's 1920
        // less the view's top of 400. BounceInLeft's -280 matches the view's right edge at 280.
        List<String> expected = Arrays.asList(
                "BounceInDown a=0.00 t=0,-200 s=1.00,1.00 r=0,0 p=0,0 > " + identity,
                "FadeInDown a=0.00 t=0,-50 s=1.00,1.00 r=0,0 p=0,0 > " + identity,
                "FadeOutDown " + identity + " > a=0.00 t=0,50 s=1.00,1.00 r=0,0 p=0,0",
                "FlipOutX " + identity + " > a=0.00 t=0,0 s=1.00,1.00 r=0,90 p=0,0",
                "RotateInDownLeft a=0.00 t=0,0 s=1.00,1.00 r=-90,0 p=0,190 > a=1.00 t=0,0 s=1.00,1.00 r=0,0 p=0,190",
                "RotateOutDownLeft a=1.00 t=0,0 s=1.00,1.00 r=0,0 p=0,190 > a=0.00 t=0,0 s=1.00,1.00 r=90,0 p=0,190",
                "SlideInLeft a=0.00 t=-1000,0 s=1.00,1.00 r=0,0 p=0,0 > " + identity,
                "Landing a=0.00 t=0,0 s=1.50,1.50 r=0,0 p=0,0 > " + identity,
                "ZoomInDown a=0.00 t=0,-600 s=0.10,0.10 r=0,0 p=0,0 > " + identity,
                "ZoomOutDown " + identity + " > a=0.00 t=0,1520 s=0.10,0.10 r=0,0 p=0,0",
                "RubberBand " + identity + " > " + identity,
                "BounceInLeft a=0.00 t=-280,0 s=1.00,1.00 r=0,0 p=0,0 > " + identity);
        List<String> played = new ArrayList<>();
        // A new parent and view for each technique, so one technique's end state never becomes the
        // next one's start.
        for (Techniques technique : Techniques.values()) {
            FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
            View view = new View(parent.getContext());
            view.setPadding(0, 0, 0, 10);
            parent.addView(view);
            parent.layout(0, 0, 1080, 1920);
            // Explicit layout gives the view its size and position without a measure pass; the
            // expected pivots and translations depend on these exact bounds.
            view.layout(80, 400, 280, 600);

            YoYo.with(technique).duration(500).playOn(view);
            String start = state(view);
            // 250 ms is half of the 500 ms duration, so the middle sample is taken mid-animation.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            String middle = state(view);
            // Ended after its 500 ms (the default 1000 ms would not have).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
            String end = state(view);
            // Comparing the middle with both ends catches a technique whose frame never changes.
            // RubberBand starts and ends at identity, so only its middle shows that it ran.
            assertNotEquals(technique.name(), start, middle);
            assertNotEquals(technique.name(), end, middle);
            played.add(technique + " " + start + " > " + end);
        }
        // Joining with newlines makes a failure show every technique's line in the diff.
        assertEquals(String.join("\n", expected), String.join("\n", played));
    }
}
