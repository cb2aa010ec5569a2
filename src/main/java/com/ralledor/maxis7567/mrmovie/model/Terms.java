package com.ralledor.maxis7567.mrmovie.model;

/**
 * A named term of the catalogue: a year, a country, a genre, a director or an actor.
 */
public class Terms {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
