/*
 * Gson model of a comment and its replies: children holds further Comment objects, so a thread
 * forms a tree of any depth.
 */
package com.ralledor.maxis7567.mrmovie.model;

import java.util.List;

public class Comment {
    private String id;
    private String author;
    private String avatar;
    /** milliseconds since the epoch */
    private long date;
    private String content;
    private List<Comment> children;

    public String getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public List<Comment> getChildren() {
        return children;
    }
}
