// Stand-in for the mstools library's DataBaseTokenID (not served by any registry): keeps the
// signed-in user's token in the "DataBaseTokenID" SharedPreferences file.
package com.hinext.maxis7567.mstools;

import android.content.Context;
import android.content.SharedPreferences;

public class DataBaseTokenID {
    private static final String TOKEN_DB = "DataBaseTokenID";
    private static final String TOKEN = "TokenID";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(TOKEN_DB, Context.MODE_PRIVATE);
    }

    public static void WriteTokenID(Context context, String token) {
        prefs(context).edit().putString(TOKEN, token).commit();
    }

    public static void ResetTokenID(Context context) {
        prefs(context).edit().remove(TOKEN).commit();
    }

    public static boolean thereIsToken(Context context) {
        String token = prefs(context).getString(TOKEN, null);
        return token != null && !token.isEmpty();
    }

    /** The stored token, or "" when there is none. */
    public static String GetTokenID(Context context) {
        return prefs(context).getString(TOKEN, "");
    }
}
