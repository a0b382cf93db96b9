/*
 * Shares the current series id, episode position and episode list through static fields, so they
 * last as long as the process and every screen can read them.
 */
package com.torsanex.appblackoutv;

import android.app.Activity;

import org.json.JSONArray;

/** Holds the series being played; nothing here starts it. */
public class SeriesActivity extends Activity {
    public static String seriesId = "";
    public static int episodePosition;
    /** Objects with id, title, season, episode_num, container_extension, direct_source. */
    public static JSONArray episodes = new JSONArray();
}
