/*
 * Gson model of one of the user's own comments: text, time, the reply count read from
 * answer_count, and the post it sits on as a MediaPost.
 */
package com.ralledor.maxis7567.mrmovie.model;

import com.google.gson.annotations.SerializedName;

public class MyComment {
    private String content;
    /** milliseconds since the epoch */
    private long date;
    @SerializedName("answer_count")
    private int answerCount;
    private MediaPost post;

    public String getContent() {
        return content;
    }

    public long getDate() {
        return date;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public MediaPost getPost() {
        return post;
    }
}
