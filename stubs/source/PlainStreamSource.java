// Stand-in for ExoPlayer's ProgressiveMediaSource: a plain media URL.
package source;

import drm.DrmHandler;
import loaders.ExtractorSupplier;
import player.MediaEntry;
import upstream.RetryPolicy;
import upstream.StreamDataFactory;

public final class PlainStreamSource extends StreamSource {
    public PlainStreamSource(MediaEntry entry, StreamDataFactory dataFactory, ExtractorSupplier extractors,
            DrmHandler drm, RetryPolicy retryPolicy, int continueLoadingBytes) {
        // The other arguments are ignored, whereas ExoPlayer's source uses them.
        super(entry.uri, dataFactory, false);
    }
}
