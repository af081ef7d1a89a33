/*
 * Serializable value holder for a category's id, item count, name, description and thumbnail URL,
 * each with a getter and setter.
 */
package com.welnotra.photogallery.model;

import java.io.Serializable;

public class Category implements Serializable {
    private int id;
    private int itemCount;
    private String name;
    private String description;
    private String thumbnailUrl;

    /**
     * Leaves no null strings: numbers start at 0 and text at "", so the getters return empty
     * values until set.
     */
    public Category() {
        id = 0;
        itemCount = 0;
        name = "";
        description = "";
        thumbnailUrl = "";
    }

    /**
     * Arguments are stored as given, null included.
     */
    public Category(int id, int itemCount, String name, String description, String thumbnailUrl) {
        this.id = id;
        this.itemCount = itemCount;
        this.name = name;
        this.description = description;
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String newName){
        name = newName;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setDescription(String newDescription){
        description = newDescription;
    }

    public String getName() {
        return name;
    }

    public void setThumbnailUrl(String thumbnailUrl){
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnailUrl(){
        return thumbnailUrl;
    }

    @Override
    public String toString(){
        // Fields are joined with ", " in declaration order, so new Category(3, 12, "Birds", "",
        // "") gives "3, 12, Birds, , ", and a null string prints as "null".
        return id + ", " + itemCount + ", " + name + ", " + description + ", " + thumbnailUrl;
    }
}
