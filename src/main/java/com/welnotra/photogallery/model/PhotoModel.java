package com.welnotra.photogallery.model;

import java.io.Serializable;

/**
 * Adds a page number and two URLs to the base photo fields.
 */
public class PhotoModel extends PhotoBase implements Serializable {
    private int pageNumber;
    private String imageUrl;
    private String thumbnailUrl;

    public PhotoModel() {
        super();
        pageNumber = 0;
        imageUrl = "";
        thumbnailUrl = "";
    }

    /**
     * The constructor takes no photo id, so it always passes 0 to the base.
     */
    public PhotoModel(int categoryId, int pageCount, int sortOrder, String title,
                      int pageNumber, String imageUrl, String thumbnailUrl){
        // The photo id stays 0 here; PhotoModel has no public setter for it.
        super(categoryId, pageCount, sortOrder, title, 0);
        this.pageNumber = pageNumber;
        this.imageUrl = imageUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public String toString(){
        // The base values come first, then pageNumber, imageUrl and thumbnailUrl.
        return super.toString() + ", " + pageNumber + ", " + imageUrl + ", " + thumbnailUrl;
    }
}
