/*
 * Formats and parses times with SimpleDateFormat in Locale.US and the default time zone. Every
 * conversion goes through convert, which parses with one pattern and reformats with another, and
 * returns "" on a parse failure. Device checks read the UI mode service or the Build strings, and
 * the sort and recent-search helpers read the stored preferences and ChannelRepository.
 */
package com.torsanex.appblackoutv.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import data.ChannelRepository;

/** Time formats and device checks. Stamps are yyyyMMddHHmmss in local time; unparseable text gives "". */
public final class Methods {
    private static final String STAMP = "yyyyMMddHHmmss";

    public static String getTimestamp() {
        return format(new Date(), STAMP);
    }

    public static String getDateTime() {
        return format(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /** This month's number, 1 to 12. */
    public static int getMonth() {
        // Calendar.MONTH counts from 0, hence the +1: January gives 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /** "yyyy/MM/dd HH:mm:ss" to a stamp. */
    public static String parseEpgTime(String value) {
        return convert(value, "yyyy/MM/dd HH:mm:ss", STAMP);
    }

    /** "larger", "smaller" or "equal": a against b, two stamps. */
    public static String compareTime(String a, String b) {
        // Stamps are compared as numbers, and yyyyMMddHHmmss keeps that order chronological as
        // long as both have 14 digits. Non-numeric input, including the "" of a failed conversion,
        // throws NumberFormatException.
        int result = Long.compare(Long.parseLong(a), Long.parseLong(b));
        return result > 0 ? "larger" : result < 0 ? "smaller" : "equal";
    }

    /** A stamp as "hh:mm a", e.g. "02:07 PM". */
    public static String formatTime12(String stamp) {
        // hh is the 12-hour clock, so hour 0 shows as 12 AM.
        return convert(stamp, STAMP, "hh:mm a");
    }

    /** value, read with pattern, as "HH:mm". */
    public static String formatTime24(Context context, String value, String pattern) {
        // context is not used; a "" result means value did not match pattern.
        return convert(value, pattern, "HH:mm");
    }

    /** An XMLTV time "yyyyMMddHHmmss +zzzz" as a local stamp. */
    public static String formatEpgDate(String value) {
        // Z reads a numeric offset such as +0100, and the result is shifted into the device's time
        // zone.
        return convert(value, "yyyyMMddHHmmss Z", STAMP);
    }

    /** {s[0..n), s[n..)} */
    public static String[] splitAt(int n, String s) {
        // Throws StringIndexOutOfBoundsException when n is negative or longer than s; n equal to
        // the length gives an empty second part.
        return new String[] {s.substring(0, n), s.substring(n)};
    }

    public static boolean isTv(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // A missing UiModeManager counts as not a TV.
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** Whether the build names a TV device (product, device or model contains "tv"). */
    public static boolean isAndroidTv() {
        // Any "tv" substring matches, so a name that merely contains those letters counts too.
        return (Build.PRODUCT + " " + Build.DEVICE + " " + Build.MODEL).toLowerCase(Locale.US).contains("tv");
    }

    /** True unless a channel sort other than "default" is stored under "sort_mode". */
    public static boolean isDefaultMode(Context context) {
        // Reads the same preferences file as AppSettings, but directly, so it works even before
        // AppSettings.init.
        String mode = context.getSharedPreferences("com.torsanex.appblackoutv", Context.MODE_PRIVATE)
                .getString("sort_mode", "default");
        return "default".equals(mode);
    }

    /** The stored recent search terms, newest first. */
    public static ArrayList<String> getRecentSearches(Context context) {
        return ChannelRepository.getRecentSearches(context);
    }

    public static String getLogoIcon() {
        return Config.logoIcon;
    }

    private static String format(Date date, String pattern) {
        // A new SimpleDateFormat per call means no formatter is shared between threads.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    private static String convert(String value, String from, String to) {
        try {
            // parse reads from the start of value and ignores trailing text, so a value with extra
            // characters after the pattern still converts.
            return format(new SimpleDateFormat(from, Locale.US).parse(value), to);
        } catch (ParseException e) {
            return "";
        }
    }
}
