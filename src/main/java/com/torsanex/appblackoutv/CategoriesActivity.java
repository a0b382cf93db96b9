/*
 * Exposes a process-wide category reload flag through a static field, false by default.
 */
package com.torsanex.appblackoutv;

import android.app.Activity;

/** Holds whether the categories must be reloaded; nothing here starts it. */
public class CategoriesActivity extends Activity {
    public static boolean reloadRequired;
}
