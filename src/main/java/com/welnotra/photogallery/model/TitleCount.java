/*
 * Pairs a name with a count; both are fixed by the constructor and the object is Serializable.
 */
package com.welnotra.photogallery.model;

import java.io.Serializable;

/**
 * A title name with the number of rows that carry it.
 */
public class TitleCount implements Serializable {
    private String title;
    private int count;

    public TitleCount(String title, int count) {
        this.title = title;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }
}
