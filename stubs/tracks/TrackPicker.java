// Stand-in for ExoPlayer's DefaultTrackSelector: the player's tracks and the user's picks.
package tracks;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import bandwidth.BandwidthEstimator;

public final class TrackPicker {
    /** Set by the player when it is ready; null before. */
    public TrackMapping currentMapping;
    private TrackParams parameters;
    private final Map<Integer, Integer> selected = new HashMap<>();

    public TrackPicker(Context context, BandwidthEstimator bandwidthMeter) {
    }

    public void setParameters(TrackParams parameters) {
        // Stored but never read, whereas ExoPlayer's selector applies new parameters and reselects
        // tracks.
        this.parameters = parameters;
    }

    /** trackIndex -1 picks no track of that renderer. */
    public void selectTrack(int rendererIndex, int trackIndex) {
        selected.put(rendererIndex, trackIndex);
    }

    /** -1 = none picked. */
    public int getSelectedTrack(int rendererIndex) {
        Integer track = selected.get(rendererIndex);
        return track == null ? -1 : track;
    }
}
