/*
 * Serializable base holding id, number, order, title and a child count. The subclasses give the
 * child count their own public names: PhotoWithRank calls it photo count and SelectedPhoto calls
 * it folder count. PhotoModel always passes 0 for it.
 */
package com.welnotra.photogallery.model;

import java.io.Serializable;

/**
 * Shared fields for the photo types. childCount is protected, so each subclass decides how to
 * expose it.
 */
public class PhotoBase implements Serializable {
    private int id;
    private int number;
    private int order;
    private String title;
    private int childCount;

    /**
     * Numbers start at 0 and the title at "", so getTitle returns "" rather than null until set.
     */
    public PhotoBase() {
        id = 0;
        number = 0;
        order = 0;
        title = "";
        childCount = 0;
    }

    public PhotoBase(int id, int number, int order, String title, int childCount){
        this.id = id;
        this.number = number;
        this.order = order;
        this.title = title;
        this.childCount = childCount;
    }

    public void setTitle(String newTitle){
        title = newTitle;
    }

    public int getId() {
        return id;
    }

    public void setId(int newId) {
        id = newId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int newNumber) {
        number = newNumber;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int newOrder) {
        order = newOrder;
    }

    public String getTitle() {
        return title;
    }

    protected void setChildCount(int newChildCount){
        childCount = newChildCount;
    }

    protected int getChildCount(){
        return childCount;
    }

    @Override
    public String toString(){
        // Values are joined in field order, e.g. new PhotoBase(5, 2, 1, "Sunset", 0) gives "5, 2,
        // 1, Sunset, 0".
        return id + ", " + number + ", " + order + ", " + title + ", " + childCount;
    }
}
