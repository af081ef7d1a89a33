package com.welnotra.photogallery.model;

import java.io.Serializable;

/**
 * Pairs the base photo fields with the folder's category id, which defaults to 0.
 */
public class PhotoWithRank extends PhotoBase implements Serializable {
    private int categoryId;

    public PhotoWithRank(){
        super();
        categoryId = 0;
    }

    public PhotoWithRank(int id, int number, int order, String title,
                           int photoCount, int categoryId){
        super(id, number, order, title, photoCount);
        this.categoryId = categoryId;
    }

    public int getCategoryId(){
        return categoryId;
    }

    public void setCategoryId(int categoryId){
        this.categoryId = categoryId;
    }

    /**
     * Public name for the inherited protected childCount; the constructor's photoCount is stored
     * there.
     */
    public int getPhotoCount(){
        return super.getChildCount();
    }

    public void setPhotoCount(int newPhotoCount){
        super.setChildCount(newPhotoCount);
    }

    @Override
    public String toString(){
        // The category id comes last, after the five base values.
        return super.toString() + ", " + categoryId;
    }
}
