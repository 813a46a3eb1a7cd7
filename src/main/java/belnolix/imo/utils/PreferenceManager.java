/*
 * Static wrappers over one private SharedPreferences file named "settings". init must run first,
 * because every method reads the static field. The readers default to an empty string for code and
 * imageUrl, true for showAd and false for recover. The writers use apply, which updates memory at
 * once and writes to disk in the background.
 */
package belnolix.imo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored settings, opened by App at start. */
public class PreferenceManager {
    /**
     * Public; AppUpdateTest edits it directly to store AppDownLink.
     */
    public static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static String getSavedCode() {
        return preferences.getString("code", "");
    }

    public static void saveCode(String code) {
        preferences.edit().putString("code", code).apply();
    }

    public static String getImageUrl() {
        return preferences.getString("imageUrl", "");
    }

    public static void saveImageUrl(String url) {
        preferences.edit().putString("imageUrl", url).apply();
    }

    public static boolean shouldShowAd(Context context) {
        return preferences.getBoolean("showAd", true);
    }

    public static void setListenerEnabled(boolean enabled) {
        preferences.edit().putBoolean("listener", enabled).apply();
    }

    public static void setRecoverEnabled(boolean enabled) {
        preferences.edit().putBoolean("recover", enabled).apply();
    }

    public static boolean isRecoverEnabled() {
        return preferences.getBoolean("recover", false);
    }
}
