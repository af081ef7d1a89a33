package com.welnotra.photogallery.model;

import java.io.Serializable;

/**
 * Adds a folder id, an image URL and a status to the base photo fields.
 */
public class PhotoModel extends PhotoBase implements Serializable {
    private int folderId;
    private String imageUrl;
    private String status;

    public PhotoModel() {
        super();
        folderId = 0;
        imageUrl = "";
        status = "";
    }

    /**
     * The constructor takes no photo id, so it always passes 0 to the base.
     */
    public PhotoModel(int id, int number, int order, String title,
                      int folderId, String imageUrl, String status){
        // The photo id stays 0 here; PhotoModel has no public setter for it.
        super(id, number, order, title, 0);
        this.folderId = folderId;
        this.imageUrl = imageUrl;
        this.status = status;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString(){
        // The base values come first, then folderId, imageUrl and status.
        return super.toString() + ", " + folderId + ", " + imageUrl + ", " + status;
    }
}
