package com.bumptech.glide;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/** The app's settings, kept in the SharedPreferences "com.torsanex.appblackoutv". */
public final class d_2 {
    private static d_2 instance;
    private final SharedPreferences prefs;

    private d_2(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Called once by the application class with its context. */
    public static void init(Context appContext) {
        instance = new d_2(appContext.getSharedPreferences("com.torsanex.appblackoutv", Context.MODE_PRIVATE));
    }

    public static d_2 g() {
        if (instance == null) {
            throw new IllegalStateException("d_2.init(Context) has not been called");
        }
        return instance;
    }

    public String c(String key, String def) {
        return prefs.getString(key, def);
    }

    public void g(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean a(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void e(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** An int setting, 0 when absent; a value stored as text is parsed. */
    public int b(String key) {
        Object value = prefs.getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? 0 : Integer.parseInt(value.toString().trim());
    }

    public static void p(String message) {
        Log.d("Settings", message);
    }
}
