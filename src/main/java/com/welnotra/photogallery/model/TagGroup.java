/*
 * Serializable group of tag strings under an int id.
 */
package com.welnotra.photogallery.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TagGroup implements Serializable {
    private int id;
    private ArrayList<String> tags;

    public TagGroup(){
        id = 0;
        tags = new ArrayList<String>();
    }

    /**
     * Keeps the caller's list, so getTags returns that same list and changes show through both
     * ways.
     */
    public TagGroup(int id, ArrayList<String> tags){
        this.id = id;
        this.tags = tags;
    }

    public ArrayList<String> getTags(){
        return tags;
    }

    @Override
    public String toString(){
        return id + ", " + tags.toString();
    }
}
