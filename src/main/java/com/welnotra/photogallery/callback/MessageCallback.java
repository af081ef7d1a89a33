/*
 * Lets callers show a message, optionally with a duration or with title options.
 */
package com.welnotra.photogallery.callback;

public interface MessageCallback {
    void showMessage(String message);

    void showMessageFor(String message, int duration);

    void showMessageOptions(String title, boolean button, boolean center);
}
