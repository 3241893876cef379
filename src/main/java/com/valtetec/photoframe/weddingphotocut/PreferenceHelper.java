/*
 * Reads one string from the default shared preferences, giving defaultValue when the key is
 * absent.
 */
package com.valtetec.photoframe.weddingphotocut;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }
}
