/*
 * Holds one localized name row as a plain Serializable bean that can be built either all at once
 * or field by field through its setters.
 */
package com.welnotra.photogallery.model;

import java.io.Serializable;

/**
 * A name in one language for a category, folder or image row. parentId names that row and type
 * ("type_category", "type_folder", "type_image") tells which table it belongs to.
 */
public class Title implements Serializable {
    private int id;
    private int parentId;
    private int languageId;
    private String name;
    private String path;
    private String type;

    /**
     * Starts every field at 0 or an empty string, so a row filled through the setters never
     * returns null from a getter it has not set yet.
     */
    public Title() {
        id = 0;
        parentId = 0;
        languageId = 0;
        name = "";
        path = "";
        type = "";
    }

    /**
     * Stores the given values as they are; a null string stays null, unlike with the no-argument
     * constructor.
     */
    public Title(int id, int parentId, int languageId, String name, String path, String type) {
        this.id = id;
        this.parentId = parentId;
        this.languageId = languageId;
        this.name = name;
        this.path = path;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
