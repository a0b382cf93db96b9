// Stand-in for ExoPlayer's AdsLoader.Provider: the ads helper for an item's ad tag.
package source;

import ima.AdPlaybackHelper;
import player.AdTagConfig;

public interface AdsLoaderProvider {
    AdPlaybackHelper getAdsLoader(AdTagConfig config);
}
