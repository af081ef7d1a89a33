package com.welnotra.photogallery.model;

import java.io.Serializable;

/**
 * Adds no fields; it only exposes PhotoBase's protected photoId under its own name.
 */
public class SelectedPhoto extends PhotoBase implements Serializable {

    public SelectedPhoto(){
        super();
    }

    public SelectedPhoto(int categoryId, int pageCount, int sortOrder, String title, int photoId){
        super(categoryId, pageCount, sortOrder, title, photoId);
    }

    /**
     * Reads the same inherited photoId field that the constructor's last argument sets.
     */
    public int getStoredPhotoId(){
        return super.getPhotoId();
    }

    public void setStoredPhotoId(int photoId){
        super.setPhotoId(photoId);
    }

    @Override
    public String toString(){
        return super.toString();
    }
}
