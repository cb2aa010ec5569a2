/*
 * Gson model of a post; field names match the JSON keys except customLinks, read from
 * custom_links. The Terms lists (years, genres, director, actor, countries) carry an id and name
 * per entry, while directors and actors are plain strings next to the director and actor lists.
 * Keys missing from an answer leave their fields at Java defaults: null for objects and lists, 0
 * for id.
 */
package com.ralledor.maxis7567.mrmovie.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A movie or series post. Lists carry the short form; a post's own page adds links, custom links
 * and comments.
 */
public class MediaPost {
    private int id;
    private String title;
    private String subject;
    private String image;
    /**
     * Kept as the server's text, not a number.
     */
    private String imdb;
    /** null for a movie */
    private String season;
    /**
     * Read alongside season; a movie's answer leaves it as the server sends it.
     */
    private String episode;
    /**
     * Each entry is one subtitle string.
     */
    private List<String> subtitle;
    private List<Terms> years;
    private List<Terms> genres;
    private List<Terms> director;
    private String directors;
    private List<Terms> actor;
    private String actors;
    /**
     * Countries as Terms, each with id and name.
     */
    private List<Terms> countries;
    private String desc;
    private String trailer;
    /** null when the post gives its links as HTML in customLinks */
    private List<Link> links;
    @SerializedName("custom_links")
    private String customLinks;
    /**
     * Comment trees, each top-level entry carrying its own children.
     */
    private List<Comment> comments;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubject() {
        return subject;
    }

    public String getImage() {
        return image;
    }

    public String getImdb() {
        return imdb;
    }

    public String getSeason() {
        return season;
    }

    public String getEpisode() {
        return episode;
    }

    public List<String> getSubtitle() {
        return subtitle;
    }

    public List<Terms> getYears() {
        return years;
    }

    public List<Terms> getGenres() {
        return genres;
    }

    public List<Terms> getDirector() {
        return director;
    }

    public String getDirectors() {
        return directors;
    }

    public List<Terms> getActor() {
        return actor;
    }

    public String getActors() {
        return actors;
    }

    public List<Terms> getCountries() {
        return countries;
    }

    public String getDesc() {
        return desc;
    }

    public String getTrailer() {
        return trailer;
    }

    public List<Link> getLinks() {
        return links;
    }

    public String getCustomLinks() {
        return customLinks;
    }

    public List<Comment> getComments() {
        return comments;
    }
}
