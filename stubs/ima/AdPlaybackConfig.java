// Stand-in for the IMA extension's ImaUtil.Configuration: ad timing options.
package ima;

public final class AdPlaybackConfig {
    final long adPreloadTimeoutMs;

    public AdPlaybackConfig(long adPreloadTimeoutMs, int vastLoadTimeoutMs, int mediaLoadTimeoutMs,
            boolean focusSkipButtonWhenAvailable, boolean playAdBeforeStartPosition, int mediaBitrate) {
        // Keeps only the preload timeout and ignores the other options.
        this.adPreloadTimeoutMs = adPreloadTimeoutMs;
    }
}
