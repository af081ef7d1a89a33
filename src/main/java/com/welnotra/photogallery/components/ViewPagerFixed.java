package com.welnotra.photogallery.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

// Pager that swallows IllegalArgumentException thrown while handling touch events
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerFixed(Context context) {
        super(context);
    }

    /**
     * If the superclass throws, ret stays false, so the pager does not take the gesture and its
     * child views keep receiving it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean ret = false;
        try {
            ret = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        boolean ret = false;
        try {
            // A failed touch event is reported as not handled, and the pager keeps whatever scroll
            // position it had.
            ret = super.onTouchEvent(me);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
