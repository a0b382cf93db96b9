// Stand-in for ExoPlayer's MediaItem.AdsConfiguration: the ad tag URL of an item.
package player;

import android.net.Uri;

import support.AdTagConfigBuilder;

public final class AdTagConfig {
    public final Uri adTagUri;

    public AdTagConfig(AdTagConfigBuilder builder) {
        this.adTagUri = builder.adTagUri;
    }
}
