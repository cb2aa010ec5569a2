/*
 * Holds one display setting, a theme number that starts at zero.
 */
package com.ralledor.maxis7567.mrmovie.model;

public class Setting {
    public int theme = 0;
}
