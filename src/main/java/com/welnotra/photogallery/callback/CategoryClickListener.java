/*
 * Receives a click on a category view together with its PhotoWithRank model.
 */
package com.welnotra.photogallery.callback;

import android.view.View;

import com.welnotra.photogallery.model.PhotoWithRank;

public interface CategoryClickListener {
    void onCategoryClick(View view, PhotoWithRank model);
}
