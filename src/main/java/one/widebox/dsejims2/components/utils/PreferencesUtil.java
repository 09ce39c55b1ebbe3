package one.widebox.dsejims2.components.utils;

import android.content.Context;

/**
 * String settings kept in the app's private preferences file.
 */
public class PreferencesUtil {

    /**
     * Values of "preferences_supplement"; logout writes "default", which is neither.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    private static final String FILE_NAME = "dsejims2_preferences";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * The stored value, or "" when the key was never written.
     */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
