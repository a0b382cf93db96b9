// Stand-in for ExoPlayer's DefaultMediaSourceFactory: an item with an ad tag plays the tag's URL.
package source;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import ima.AdPlaybackHelper;
import player.MediaEntry;
import upstream.StreamDataFactory;

public final class SourceFactory {
    public AdsLoaderProvider adsLoaderProvider;
    public StyledPlayerView adViewProvider;
    private final StreamDataFactory dataFactory;

    public SourceFactory(StreamDataFactory dataFactory) {
        this.dataFactory = dataFactory;
    }

    public StreamSource createMediaSource(MediaEntry entry) {
        if (entry.adsConfig == null) {
            return new StreamSource(entry.uri, dataFactory, false);
        }
        AdPlaybackHelper helper = adsLoaderProvider == null ? null : adsLoaderProvider.getAdsLoader(entry.adsConfig);
        if (helper != null) {
            helper.requestAds(entry.adsConfig);
        }
        // Plays only the ad tag's URL, whereas ExoPlayer wraps the content in an ads source.
        return new StreamSource(entry.adsConfig.adTagUri, dataFactory, true);
    }
}
