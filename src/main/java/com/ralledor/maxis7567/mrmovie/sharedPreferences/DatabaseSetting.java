package com.ralledor.maxis7567.mrmovie.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ralledor.maxis7567.mrmovie.model.Setting;

/**
 * Keeps one Setting, stored as JSON under a single key in the "DatabaseSetting" preferences file.
 */
public class DatabaseSetting {
    private static final Gson gson = new Gson();

    private static final String TOKEN_DB = "DatabaseSetting";
    private static final String TOKEN = "Token";
    public static final String Empty = "{}";


    public static void write(Context context, Setting setting) {
        SharedPreferences.Editor editor = context.getSharedPreferences(TOKEN_DB, 0).edit();
        editor.putString(TOKEN, gson.toJson(setting));
        editor.apply();
    }

    public static void reset(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(TOKEN_DB, 0).edit();
        // Stores "{}" instead of removing the key. commit() writes synchronously, so a read right
        // after sees it.
        editor.putString(TOKEN, Empty);
        editor.commit();
    }

    public static Setting get(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TOKEN_DB, 0);
        // When the key is missing, this falls back to "{}", which Gson reads as a Setting with
        // default field values.
        return gson.fromJson(sharedPreferences.getString(TOKEN, Empty), Setting.class);
    }

    public static boolean isEmpty(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TOKEN_DB, 0);
        // True only when the stored string is something other than "{}".
        return !sharedPreferences.getString(TOKEN, Empty).equals(Empty);
    }
}
