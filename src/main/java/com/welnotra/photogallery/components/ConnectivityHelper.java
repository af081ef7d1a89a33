package com.welnotra.photogallery.components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;

public class ConnectivityHelper {
    /**
     * This method checks whether Internet connection is available or not
     *
     * @param activity    the parent activity
     * @param vibrateFlag whether the phone should be vibrated or not
     * @param showFlag    not used
     * @return true if a Network (3G, WiFi, etc) is available
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static boolean isNetworkAvailable(Activity activity, boolean vibrateFlag, boolean showFlag) {
        boolean isAvailable = false;
        boolean isConnected = false;

        final ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A null active network means there is no network, and both flags stay false.
        if (activeNetwork != null) {
            isConnected = activeNetwork.isConnectedOrConnecting();
            isAvailable = true;
        }

        if (!isAvailable || !isConnected) {
            if (vibrateFlag) {
                // hasVibrator exists only from Honeycomb on, so older devices never vibrate here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator.hasVibrator()) {
                        // Duration is in milliseconds, a short 125 ms pulse.
                        vibrator.vibrate(125);
                    }
                }
            }
        }

        // True only when a network exists and is connected or still connecting.
        return (isAvailable && isConnected);
    }

}
