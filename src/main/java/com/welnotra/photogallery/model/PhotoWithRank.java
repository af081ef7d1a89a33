package com.welnotra.photogallery.model;

import java.io.Serializable;

/**
 * Pairs the base photo fields with an int rank, which defaults to 0.
 */
public class PhotoWithRank extends PhotoBase implements Serializable {
    private int rank;

    public PhotoWithRank(){
        super();
        rank = 0;
    }

    public PhotoWithRank(int categoryId, int pageCount, int sortOrder, String title,
                           int selectedPhotoId, int rank){
        super(categoryId, pageCount, sortOrder, title, selectedPhotoId);
        this.rank = rank;
    }

    public int getRank(){
        return rank;
    }

    public void setRank(int rank){
        this.rank = rank;
    }

    /**
     * Public name for the inherited protected photoId; the constructor's selectedPhotoId is stored
     * there.
     */
    public int getSelectedPhotoId(){
        return super.getPhotoId();
    }

    public void setSelectedPhotoId(int newId){
        super.setPhotoId(newId);
    }

    @Override
    public String toString(){
        // The rank comes last, after the five base values.
        return super.toString() + ", " + rank;
    }
}
