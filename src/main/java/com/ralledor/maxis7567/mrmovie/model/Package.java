package com.ralledor.maxis7567.mrmovie.model;

public class Package {
    private int id;
    private String title;
    private long price;
    /** the row picked in the packages list; not part of the server's answer */
    public transient boolean selected;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getPrice() {
        return price;
    }
}
