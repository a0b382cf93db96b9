package com.google.android.gms.internal.measurement;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;

import com.bumptech.glide.d_2;
import com.torsanex.appblackoutv.encryption.Encrypt;

import data.ProfileDbHelper;
import profiles.OtrProfile;

/** Short forms of the settings look-ups the activity repeats. */
public final class L0_2 {

    /** Whether the setting (or def) equals expected. */
    public static boolean B(String key, String def, String expected) {
        return d_2.g().c(key, def).equals(expected);
    }

    /** The decrypted setting. */
    public static String p(String key, String def) {
        return Encrypt.decrypt(d_2.g().c(key, def));
    }

    /** Appends the setting, then suffix. */
    public static void z(String key, String def, StringBuilder sb, String suffix) {
        sb.append(d_2.g().c(key, def)).append(suffix);
    }

    public static String l(SharedPreferences prefs, String key, String def, StringBuilder sb) {
        return sb.append(prefs.getString(key, def)).toString();
    }

    public static View j(Window window, Drawable background, AlertDialog dialog, View view, int id) {
        window.setBackgroundDrawable(background);
        dialog.setView(view);
        return view.findViewById(id);
    }

    /** The profile whose name the setting holds (null when there is none). */
    public static OtrProfile i(String key, String def, ProfileDbHelper helper) {
        return helper.getProfile(d_2.g().c(key, def));
    }
}
