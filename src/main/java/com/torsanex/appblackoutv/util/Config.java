package com.torsanex.appblackoutv.util;

public final class Config {
    /** Set by the player when the "vadse" preference turns ads on. */
    public static boolean adsEnabled;
    /** The logo image URL; empty shows the placeholder. */
    public static String logoIcon = "";
}
