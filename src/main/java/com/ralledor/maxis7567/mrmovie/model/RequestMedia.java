/*
 * Gson model of one media request the user sent: title, type code and message, as bound by the
 * requests Adapter.
 */
package com.ralledor.maxis7567.mrmovie.model;

public class RequestMedia {
    private String title;
    /** "1" a movie, "2" a series */
    private String type;
    private String message;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
