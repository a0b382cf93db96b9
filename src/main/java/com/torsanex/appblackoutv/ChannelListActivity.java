/*
 * Keeps the current channel sort in a static field that starts as "default".
 */
package com.torsanex.appblackoutv;

import android.app.Activity;

/** Holds the chosen channel sort; nothing here starts it. */
public class ChannelListActivity extends Activity {
    public static String sortMode = "default";
}
