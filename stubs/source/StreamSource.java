// Stand-in for ExoPlayer's MediaSource: the URL the player opens and the factory that opens it.
package source;

import android.net.Uri;

import upstream.StreamDataFactory;

public class StreamSource {
    public final Uri uri;
    public final StreamDataFactory dataFactory;
    /** An ad tag: without X-Content-Duration it lasts 0 ms (content is then unknown, as live). */
    public final boolean ad;

    public StreamSource(Uri uri, StreamDataFactory dataFactory, boolean ad) {
        this.uri = uri;
        this.dataFactory = dataFactory;
        this.ad = ad;
    }
}
