/*
 * Each getInstance call wraps the application's SharedPreferences for the given name.
 * YggApplication's instance must exist before any call.
 */
package ygg.supper.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ygg.supper.YggApplication;

/**
 * SharedPreferences by name. The store without a name is the one named after the application id.
 */
public class SPUtils {

    private final SharedPreferences sp;

    /**
     * The platform caches SharedPreferences by name, so separate SPUtils objects for the same name
     * read and write the same data.
     */
    private SPUtils(String spName) {
        sp = YggApplication.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return getInstance(YggApplication.getInstance().getPackageName());
    }

    public static SPUtils getInstance(String spName) {
        return new SPUtils(spName);
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // a put sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    /**
     * A missing key reads as -1. Strings default to "" and booleans to false.
     */
    public int getInt(String key) {
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
