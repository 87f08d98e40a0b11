package lorrelia.transfourmationsolutions.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's values in one preferences file. Each write is committed before it
 * returns, so a read right after it sees the new value.
 */
public class SharedPreferenceUtils {

    private final SharedPreferences sharedPreferences;

    public SharedPreferenceUtils(Context context) {
        sharedPreferences = context.getSharedPreferences("lorrelia_prefs", Context.MODE_PRIVATE);
    }

    public int getIntValue(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public String getStringValue(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void setValue(String key, int value) {
        sharedPreferences.edit().putInt(key, value).commit();
    }

    public void setValue(String key, String value) {
        sharedPreferences.edit().putString(key, value).commit();
    }

    public void setValue(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).commit();
    }
}
