package belnolix.imo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored settings, opened by App at start. */
public class PreferenceManager {
    public static SharedPreferences a;

    public static void init(Context context) {
        a = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static String getSavedCode() {
        return a.getString("code", "");
    }

    public static void saveCode(String code) {
        a.edit().putString("code", code).apply();
    }

    public static String getImageUrl() {
        return a.getString("imageUrl", "");
    }

    public static void saveImageUrl(String url) {
        a.edit().putString("imageUrl", url).apply();
    }

    public static boolean shouldShowAd(Context context) {
        return a.getBoolean("showAd", true);
    }

    public static void setListenerEnabled(boolean enabled) {
        a.edit().putBoolean("listener", enabled).apply();
    }

    public static void setRecoverEnabled(boolean enabled) {
        a.edit().putBoolean("recover", enabled).apply();
    }

    public static boolean isRecoverEnabled() {
        return a.getBoolean("recover", false);
    }
}
