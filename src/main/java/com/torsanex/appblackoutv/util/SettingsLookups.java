/*
 * Bundles repeated one-line setting lookups. Each reads AppSettings, so AppSettings.init must
 * already have run. The stored value is then compared, decrypted, appended or resolved to a
 * profile.
 */
package com.torsanex.appblackoutv.util;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;

import com.torsanex.appblackoutv.encryption.Encrypt;

import data.ProfileDbHelper;
import profiles.OtrProfile;

/** Short forms of the settings look-ups the activity repeats. */
public final class SettingsLookups {

    /** Whether the setting (or def) equals expected. */
    public static boolean settingEquals(String key, String def, String expected) {
        return AppSettings.getInstance().getString(key, def).equals(expected);
    }

    /** The decrypted setting. */
    public static String decryptedSetting(String key, String def) {
        // When the key is absent def is decrypted too, so a plain-text default that does not
        // decrypt yields "".
        return Encrypt.decrypt(AppSettings.getInstance().getString(key, def));
    }

    /** Appends the setting, then suffix. */
    public static void appendSetting(String key, String def, StringBuilder sb, String suffix) {
        sb.append(AppSettings.getInstance().getString(key, def)).append(suffix);
    }

    /**
     * Returns the whole builder text after appending, not just the preference value.
     */
    public static String appendPref(SharedPreferences prefs, String key, String def, StringBuilder sb) {
        return sb.append(prefs.getString(key, def)).toString();
    }

    /**
     * Sets the window background and the dialog's content view, then returns the child with id, or
     * null when view has none.
     */
    public static View setDialogView(Window window, Drawable background, AlertDialog dialog, View view, int id) {
        window.setBackgroundDrawable(background);
        dialog.setView(view);
        return view.findViewById(id);
    }

    /** The profile whose name the setting holds (null when there is none). */
    public static OtrProfile profileFromSetting(String key, String def, ProfileDbHelper helper) {
        // getProfile opens helper's database and leaves it open, so the caller still owns helper
        // and closes it.
        return helper.getProfile(AppSettings.getInstance().getString(key, def));
    }
}
