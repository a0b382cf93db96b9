// Stand-in for ExoPlayer's DefaultTrackSelector.Parameters: defaults only.
package tracks;

public final class TrackParams {
    public TrackParams(TrackParamsBuilder builder) {
    }
}
