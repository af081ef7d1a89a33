/*
 * Creates a new Typeface from the bundled font asset on each call; nothing is cached.
 */
package com.welnotra.photogallery.components;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceLoader {
    public static Typeface getTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/nafees_web.ttf");
    }
}
