/*
 * Wraps the app's private SharedPreferences in a process-wide singleton. init must run first, and
 * the application class does this. After that, getInstance hands out the same object, and reads
 * and writes go straight to the preferences. Writes use apply, so later reads see them at once
 * while the disk write happens asynchronously.
 */
package com.torsanex.appblackoutv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/** The app's settings, kept in the SharedPreferences "com.torsanex.appblackoutv". */
public final class AppSettings {
    private static AppSettings instance;
    private final SharedPreferences prefs;

    private AppSettings(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Called once by the application class with its context. */
    public static void init(Context appContext) {
        // A second init replaces the instance; an older instance keeps working because both wrap
        // the same preferences object.
        instance = new AppSettings(appContext.getSharedPreferences("com.torsanex.appblackoutv", Context.MODE_PRIVATE));
    }

    public static AppSettings getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AppSettings.init(Context) has not been called");
        }
        return instance;
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** An int setting, 0 when absent; a value stored as text is parsed. */
    public int getInt(String key) {
        // getAll is used instead of getInt so that a value stored as a String does not throw
        // ClassCastException. ScenarioLauncher, for example, stores non-int JSON values that way.
        // "12 " parses to 12, while "abc" or a stored boolean throws NumberFormatException, and a
        // stored long is truncated by intValue.
        Object value = prefs.getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? 0 : Integer.parseInt(value.toString().trim());
    }

    public static void log(String message) {
        Log.d("Settings", message);
    }
}
