/*
 * Lets the implementer bind a CheckableItem's state to a given CheckBox.
 */
package com.welnotra.photogallery.callback;

import android.widget.CheckBox;

import com.welnotra.photogallery.model.CheckableItem;

public interface CheckBoxListener {
    void bindCheckBox(CheckableItem item, CheckBox checkBox);
}
