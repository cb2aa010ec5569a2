/*
 * Genre term adding to Terms' id and name an English name read from name_en, an image and a
 * description.
 */
package com.ralledor.maxis7567.mrmovie.model;

import com.google.gson.annotations.SerializedName;

public class Genre extends Terms {
    @SerializedName("name_en")
    private String nameEn;
    private String image;
    private String description;

    public String getNameEn() {
        return nameEn;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }
}
