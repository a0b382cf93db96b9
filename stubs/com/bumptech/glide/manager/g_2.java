// Stand-in for the IMA ad-event listener the app hands to the ads helper: logs each event.
package com.bumptech.glide.manager;

import android.util.Log;

public final class g_2 {
    private final Object owner;

    public g_2(Object owner) {
        this.owner = owner;
    }

    public void onAdEvent(String event) {
        Log.d("AdEvents", "ad event " + event + (owner == null ? "" : " for " + owner));
    }
}
