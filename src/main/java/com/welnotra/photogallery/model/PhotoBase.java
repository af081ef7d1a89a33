package com.welnotra.photogallery.model;

import java.io.Serializable;

/**
 * Shared fields for the photo types. photoId is protected, so each subclass decides how to expose
 * it.
 */
public class PhotoBase implements Serializable {
    private int categoryId;
    private int pageCount;
    private int sortOrder;
    private String title;
    private int photoId;

    /**
     * The title starts empty rather than null, so toString and getTitle give "" on a default
     * instance.
     */
    public PhotoBase() {
        categoryId = 0;
        pageCount = 0;
        sortOrder = 0;
        title = "";
        photoId = 0;
    }

    /**
     * Values are stored as given. A null title is kept and prints as "null".
     */
    public PhotoBase(int categoryId, int pageCount, int sortOrder, String title, int photoId){
        this.categoryId = categoryId;
        this.pageCount = pageCount;
        this.sortOrder = sortOrder;
        this.title = title;
        this.photoId = photoId;
    }

    public void setTitle(String newTitle){
        title = newTitle;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int newCategoryId) {
        categoryId = newCategoryId;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int newPageCount) {
        pageCount = newPageCount;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int newSortOrder) {
        sortOrder = newSortOrder;
    }

    public String getTitle() {
        return title;
    }

    protected void setPhotoId(int newId){
        photoId = newId;
    }

    protected int getPhotoId(){
        return photoId;
    }

    @Override
    public String toString(){
        // Comma-joined in declaration order. Subclasses append their own fields after this.
        return categoryId + ", " + pageCount + ", " + sortOrder + ", " + title + ", " + photoId;
    }
}
