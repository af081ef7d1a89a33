/*
 * Lets a photo adapter hand work to its host: binding the name and image views, reacting to clicks
 * and long clicks, and supplying a title for a position.
 */
package com.welnotra.photogallery.callback;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotra.photogallery.model.PhotoModel;

public interface PhotoAdapterCallback {
    void bindPhotoViews(PhotoModel media, TextView name1, ImageView photo);

    void onPhotoClick(View view, PhotoModel photo);

    void onPhotoLongClick(PhotoModel photo);

    String getPhotoTitle(int position);
}
