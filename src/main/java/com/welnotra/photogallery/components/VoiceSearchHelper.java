/*
 * Wraps the platform speech recognizer: one check for whether any activity can answer, and one
 * call that launches it for a free-form result.
 */
package com.welnotra.photogallery.components;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

public class VoiceSearchHelper {
    /**
     * True when some activity on the device answers the speech recognition intent.
     */
    public static boolean isAvailable(Activity activity) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        return !activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Starts speech recognition for a result under request code 1101, which SearchActivity reads.
     */
    public static void startVoiceSearch(Activity activity) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // startActivityForResult throws ActivityNotFoundException when no recognizer exists, so
        // callers should check isAvailable first.
        activity.startActivityForResult(intent, 1101);
    }
}
