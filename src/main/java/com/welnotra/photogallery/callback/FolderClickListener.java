/*
 * Receives a click on a folder view together with its Language model.
 */
package com.welnotra.photogallery.callback;

import android.view.View;

import com.welnotra.photogallery.model.Language;

public interface FolderClickListener {
    void onFolderClick(View view, Language model);
}
