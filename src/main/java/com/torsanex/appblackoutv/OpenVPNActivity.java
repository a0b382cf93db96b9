/*
 * Keeps a VPN connection state number in a static field, zero by default.
 */
package com.torsanex.appblackoutv;

import android.app.Activity;

/** Holds the VPN connection state; nothing here starts it. */
public class OpenVPNActivity extends Activity {
    public static int connectionState;
}
