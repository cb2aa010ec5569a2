/*
 * One link of a post: quality, URL and the label read from session_title; Serializable so it can
 * be put into an Intent or Bundle.
 */
package com.ralledor.maxis7567.mrmovie.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Link implements Serializable {
    @SerializedName("session_title")
    private String sessionTitle;
    private String quality;
    private String link;

    public String getSessionTitle() {
        return sessionTitle;
    }

    public String getQuality() {
        return quality;
    }

    public String getLink() {
        return link;
    }
}
