/*
 * Lets the implementer show a message or act on a clicked PhotoModel.
 */
package com.welnotra.photogallery.callback;

import android.view.View;

import com.welnotra.photogallery.model.PhotoModel;

public interface PhotoClickListener {
    void showPhotoMessage(String message);

    void onPhotoAction(View view, PhotoModel media);
}
