/*
 * Receives a click on an album view together with its SelectedPhoto model.
 */
package com.welnotra.photogallery.callback;

import android.view.View;

import com.welnotra.photogallery.model.SelectedPhoto;

public interface AlbumClickListener {
    void onAlbumClick(View view, SelectedPhoto model);
}
