// Stand-in for ExoPlayer's MediaItem.AdsConfiguration.Builder: the ad tag URI.
package support;

import android.net.Uri;

public final class AdTagConfigBuilder {
    public Uri adTagUri;

    public AdTagConfigBuilder(Uri adTagUri) {
        this.adTagUri = adTagUri;
    }
}
