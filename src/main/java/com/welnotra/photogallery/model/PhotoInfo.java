package com.welnotra.photogallery.model;

import java.io.Serializable;

/**
 * Plain holder. The date is kept as a String, not parsed, and size is an int.
 */
public class PhotoInfo implements Serializable {
    private int id;
    private String title;
    private String author;
    private String date;
    private String location;
    private int size;
    private String path;

    /**
     * Defaults are empty strings and zeros, so no getter returns null on a default instance.
     */
    public PhotoInfo(){
        id = 0;
        title = "";
        author = "";
        date = "";
        location = "";
        size = 0;
        path = "";
    }

    /**
     * Stores the arguments exactly as passed. Null strings stay null and print as "null" in
     * toString.
     */
    public PhotoInfo(int id, String title, String author, String date, String location, int size, String path) {
        this.id = id;
        this.title = title;
        this.author = author;
        this.date = date;
        this.location = location;
        this.size = size;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String newTitle){
        title = newTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setSize(int newSize){
        size = newSize;
    }

    public void setAuthor(String author){
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setLocation(String newLocation){
        location = newLocation;
    }

    public String getLocation() {
        return location;
    }

    public void setPath(String path){
        this.path = path;
    }

    public int getSize() {
        return size;
    }

    public String getPath(){
        return path;
    }

    @Override
    public String toString(){
        // The order is id, title, author, date, location, size, path.
        return id + ", " + title + ", " + author + ", " + date + ", " + location + ", " + size + ", " + path;
    }
}
