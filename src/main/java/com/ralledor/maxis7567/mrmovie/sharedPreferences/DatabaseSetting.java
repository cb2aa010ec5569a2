/*
 * Persists a single Setting object as JSON under one key in private SharedPreferences, with the
 * literal "{}" standing for "nothing saved". write serialises with Gson and stores it
 * asynchronously via apply, while reset overwrites with "{}" synchronously via commit. get always
 * deserialises, so an empty store yields a Setting with default field values rather than null.
 * isSaved only compares the stored string with "{}".
 */
package com.ralledor.maxis7567.mrmovie.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ralledor.maxis7567.mrmovie.model.Setting;

public class DatabaseSetting {
    private static final Gson gson = new Gson();

    private static final String PREFERENCES_NAME = "DatabaseSetting";
    private static final String SETTING_KEY = "Token";
    /**
     * Also the default for reads, so a missing key and a reset key look identical.
     */
    public static final String Empty = "{}";


    public static void write(Context context, Setting setting) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(SETTING_KEY, gson.toJson(setting));
        // Asynchronous write: get on the same process sees the new value at once, but the disk
        // write may still be pending.
        editor.apply();
    }

    public static void reset(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(SETTING_KEY, Empty);
        // Synchronous write, so the reset is on disk before the method returns.
        editor.commit();
    }

    public static Setting get(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return gson.fromJson(sharedPreferences.getString(SETTING_KEY, Empty), Setting.class);
    }

    public static boolean isSaved(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Gson omits null fields by default, so a Setting with every field null serialises to "{}"
        // and counts as not saved.
        return !sharedPreferences.getString(SETTING_KEY, Empty).equals(Empty);
    }
}
