/*
 * Serializable record of an id, a language id, a path and four text values (sorting, keepAwake,
 * version and autoUpdate), each with a getter and setter. Values are stored exactly as passed;
 * nothing is checked, parsed or converted.
 */
package com.welnotra.photogallery.model;

import java.io.Serializable;

/**
 * Plain holder. The version is kept as a String, not parsed, and languageId is an int.
 */
public class PhotoInfo implements Serializable {
    private int id;
    private String sorting;
    private String keepAwake;
    private String version;
    private String autoUpdate;
    private int languageId;
    private String path;

    /**
     * Numbers start at 0 and every string at "", so no getter returns null for a default instance.
     */
    public PhotoInfo(){
        id = 0;
        sorting = "";
        keepAwake = "";
        version = "";
        autoUpdate = "";
        languageId = 0;
        path = "";
    }

    /**
     * Arguments are stored as given, null included; a null string later prints as "null" in
     * toString.
     */
    public PhotoInfo(int id, String sorting, String keepAwake, String version, String autoUpdate, int languageId, String path) {
        this.id = id;
        this.sorting = sorting;
        this.keepAwake = keepAwake;
        this.version = version;
        this.autoUpdate = autoUpdate;
        this.languageId = languageId;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Setters accept any string, including null, and replace the value without comparing it to the
     * old one.
     */
    public void setSorting(String newSorting){
        sorting = newSorting;
    }

    public String getSorting() {
        return sorting;
    }

    public void setLanguageId(int newLanguageId){
        languageId = newLanguageId;
    }

    public void setKeepAwake(String keepAwake){
        this.keepAwake = keepAwake;
    }

    public String getKeepAwake() {
        return keepAwake;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setAutoUpdate(String newAutoUpdate){
        autoUpdate = newAutoUpdate;
    }

    public String getAutoUpdate() {
        return autoUpdate;
    }

    public void setPath(String path){
        this.path = path;
    }

    public int getLanguageId() {
        return languageId;
    }

    public String getPath(){
        return path;
    }

    @Override
    public String toString(){
        // The order is id, sorting, keepAwake, version, autoUpdate, languageId, path.
        return id + ", " + sorting + ", " + keepAwake + ", " + version + ", " + autoUpdate + ", " + languageId + ", " + path;
    }
}
