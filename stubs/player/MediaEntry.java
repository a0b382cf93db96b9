// Stand-in for ExoPlayer's MediaItem: a URI and an optional ad tag.
package player;

import android.net.Uri;

public final class MediaEntry {
    public final Uri uri;
    public final AdTagConfig adsConfig;
    public final LocalConfig localConfig;

    MediaEntry(Uri uri, AdTagConfig adsConfig) {
        this.uri = uri;
        this.adsConfig = adsConfig;
        // Built even for a null uri; ExoPlayer then leaves localConfiguration null.
        this.localConfig = new LocalConfig(null);
    }

    public static MediaEntry fromUri(Uri uri) {
        return new MediaEntry(uri, null);
    }

    public static final class LocalConfig {
        public final DrmSettings drmConfig;

        LocalConfig(DrmSettings drmConfig) {
            this.drmConfig = drmConfig;
        }
    }
}
