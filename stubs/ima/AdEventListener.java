// Stand-in for the IMA ad-event listener the app hands to the ads helper: logs each event.
package ima;

import android.util.Log;

public final class AdEventListener {
    private final Object owner;

    public AdEventListener(Object owner) {
        this.owner = owner;
    }

    public void onAdEvent(String event) {
        Log.d("AdEvents", "ad event " + event + (owner == null ? "" : " for " + owner));
    }
}
