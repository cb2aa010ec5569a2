/*
 * Gson model of the profile answer; the snake_case keys first_name, last_name, display_name and
 * expired_date map onto camelCase fields.
 */
package com.ralledor.maxis7567.mrmovie.model;

import com.google.gson.annotations.SerializedName;

public class Profile {
    private String username;
    private String email;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("display_name")
    private String displayName;
    private String phone;
    private String image;
    /**
     * false when the key is absent, since Gson leaves the default.
     */
    private boolean vip;
    /**
     * Kept as the server's text, not parsed into a date.
     */
    @SerializedName("expired_date")
    private String expiredDate;

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhone() {
        return phone;
    }

    public String getImage() {
        return image;
    }

    public boolean isVip() {
        return vip;
    }

    public String getExpiredDate() {
        return expiredDate;
    }
}
