// Stand-in for ExoPlayer's MediaItem.Builder: a URI and an ad tag.
package player;

import android.net.Uri;

public final class MediaEntryBuilder {
    public Uri uri;
    public AdTagConfig adsConfig;

    public MediaEntry build() {
        return new MediaEntry(uri, adsConfig);
    }
}
