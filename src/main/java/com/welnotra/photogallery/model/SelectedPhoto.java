package com.welnotra.photogallery.model;

import java.io.Serializable;

/**
 * Adds no fields; it only exposes PhotoBase's protected childCount under its own name.
 */
public class SelectedPhoto extends PhotoBase implements Serializable {

    public SelectedPhoto(){
        super();
    }

    public SelectedPhoto(int id, int number, int order, String title, int folderCount){
        super(id, number, order, title, folderCount);
    }

    /**
     * Reads the same inherited childCount field that the constructor's last argument sets.
     */
    public int getFolderCount(){
        return super.getChildCount();
    }

    public void setFolderCount(int folderCount){
        super.setChildCount(folderCount);
    }

    @Override
    public String toString(){
        return super.toString();
    }
}
