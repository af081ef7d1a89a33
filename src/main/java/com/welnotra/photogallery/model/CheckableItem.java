/*
 * Carries one row's values, set once by the constructor and only read afterwards; being
 * Serializable, it can travel in an Intent extra or a Bundle.
 */
package com.welnotra.photogallery.model;

import java.io.Serializable;

/**
 * A settings row: an id, a title with its detail text and a checked state.
 */
public class CheckableItem implements Serializable {
    private int id;
    private String title;
    private String detail;
    private boolean checked;

    public CheckableItem(int id, String title, String detail, boolean checked) {
        this.id = id;
        this.title = title;
        this.detail = detail;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public boolean isChecked() {
        return checked;
    }
}
