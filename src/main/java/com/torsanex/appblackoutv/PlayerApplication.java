/*
 * Initialises AppSettings when the process starts, before any activity is created, so that later
 * calls to AppSettings.getInstance do not throw.
 */
package com.torsanex.appblackoutv;

import android.app.Application;

import com.torsanex.appblackoutv.util.AppSettings;

/** Hands the application context to the settings (AppSettings) that every screen reads. */
public class PlayerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppSettings.init(this);
    }
}
