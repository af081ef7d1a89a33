/*
 * Serializable language entry with an id, name, code and order. There are no setters, so values
 * are fixed at construction.
 */
package com.welnotra.photogallery.model;

import java.io.Serializable;

public class Language implements Serializable {
    private int id;
    private String name;
    private String code;
    private int order;

    /**
     * Starts with zero id and order and empty name and code.
     */
    public Language(){
        id = 0;
        name = "";
        code = "";
        order = 0;
    }

    public Language(int id, String name, String code, int order){

        this.id = id;
        this.name = name;
        this.code = code;
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public String getCode(){
        return code;
    }

    public int getOrder(){
        return order;
    }

    @Override
    public String toString(){
        return id + ", " + name + ", " + code + ", " + order;
    }

}
