package app.util;

import android.content.SharedPreferences;

/**
 * Small helpers the adapters share.
 */
public final class ViewModelUtils {
    /**
     * Stores an int under key and saves it asynchronously.
     */
    public static void putInt(SharedPreferences preferences, String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
