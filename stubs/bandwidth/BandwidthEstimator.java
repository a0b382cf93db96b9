// Stand-in for ExoPlayer's DefaultBandwidthMeter: no estimates are made.
package bandwidth;

public final class BandwidthEstimator {
    public BandwidthEstimator(int initialBitrate, int slidingWindowMaxWeight) {
    }
}
