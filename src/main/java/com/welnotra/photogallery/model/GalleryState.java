/*
 * Serializable snapshot of the gallery: page number, search query, selected photo and the list of
 * loaded photos.
 */
package com.welnotra.photogallery.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GalleryState implements Serializable {
    /**
     * The initializers make a new state non-null throughout: page 0, an empty query, a default
     * PhotoModel and an empty list.
     */
    private int currentPage = 0;
    private String query = "";
    private PhotoModel selectedPhoto = new PhotoModel();
    private ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();

    public String getQuery() {
        return query;
    }

    public void setCurrentPage(int currentPage){
        this.currentPage = currentPage;
    }

    public void setSelectedPhoto(PhotoModel selectedPhoto){
        this.selectedPhoto = selectedPhoto;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setPhotos(ArrayList<PhotoModel> photos) {
        // Stores the caller's list itself, and getPhotos returns that same list, so edits through
        // either reach this state.
        this.photos = photos;
    }

    public PhotoModel getSelectedPhoto() {
        return selectedPhoto;
    }

    public ArrayList<PhotoModel> getPhotos() {
        return photos;
    }

    @Override
    public String toString(){
        // photos.toString() is called directly, so photos must be non-null when this runs.
        return currentPage + ", " + query + ", " + selectedPhoto + ", " + photos.toString();
    }
}
