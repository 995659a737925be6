/*
 * Reads and writes strings in one private SharedPreferences file shared by the whole app.
 */
package com.torlavik.kernel.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "puyao";

    public static String getString(Context context, String key) {
        // A key that has never been stored gives an empty string, not null.
        return prefs(context).getString(key, "");
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes synchronously and returns whether the write reached disk.
        return prefs(context).edit().putString(key, value).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
