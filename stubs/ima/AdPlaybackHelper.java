// Stand-in for the IMA extension's ImaAdsLoader: bound to the ad player, tells its listener the ad events.
package ima;

import android.content.Context;

import player.AdTagConfig;
import player.StreamPlayer;

public final class AdPlaybackHelper {
    public StreamPlayer player;
    public boolean playerSet;
    private final AdEventListener eventListener;

    public AdPlaybackHelper(Context context, AdPlaybackConfig config, AdEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /** Called by the source factory for an item's ad tag. */
    public void requestAds(AdTagConfig config) {
        eventListener.onAdEvent("LOADED " + config.adTagUri);
    }

    public void release() {
        // Stops and releases the bound player, which ImaAdsLoader.release leaves to the player's
        // owner.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        playerSet = false;
        eventListener.onAdEvent("RELEASED");
    }
}
