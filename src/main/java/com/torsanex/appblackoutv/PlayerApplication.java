package com.torsanex.appblackoutv;

import android.app.Application;

/** Hands the application context to the settings (d_2) that every screen reads. */
public class PlayerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        com.bumptech.glide.d_2.init(this);
    }
}
