/*
 * Reports photo clicks with their position and supplies a label for a pair of parent and child
 * positions.
 */
package com.welnotra.photogallery.callback;

import android.view.View;

import com.welnotra.photogallery.model.PhotoModel;

public interface PhotoPositionCallback {
    void onPhotoItemClick(View view, PhotoModel photo, int position);

    String getPhotoLabel(int parent_position, int child_position);
}
