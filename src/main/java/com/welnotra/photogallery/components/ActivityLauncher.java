package com.welnotra.photogallery.components;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.view.View;

public class ActivityLauncher {
    /**
     * Starts an activity
     *
     * @param parentActivity the activity that starts the other activity
     * @param intent         the intent pointing to the new activity
     * @param intentCode     the request code, if you want the new activity to return some results
     * @param triggerView    the view that triggered the event
     */
    public static void launch(Activity parentActivity, Intent intent, int intentCode, View triggerView) {
        // Launch options exist only from Jelly Bean on; older versions start the activity without
        // the scale-up animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Grows from the centre of triggerView at zero size. A 200x100 view grows from (100,
            // 50). triggerView must not be null here.
            ActivityOptions options = ActivityOptions
                    .makeScaleUpAnimation(triggerView, triggerView.getWidth() / 2, triggerView.getHeight() / 2, 0, 0);

            // Only a positive request code asks for a result; zero or negative starts the activity
            // without one.
            if (intentCode > 0)
                parentActivity.startActivityForResult(intent, intentCode, options.toBundle());
            else
                parentActivity.startActivity(intent, options.toBundle());
        } else {
            if (intentCode > 0)
                parentActivity.startActivityForResult(intent, intentCode);
            else
                parentActivity.startActivity(intent);
        }
    }
}
