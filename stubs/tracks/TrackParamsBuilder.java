// Stand-in for ExoPlayer's DefaultTrackSelector.Parameters.Builder: defaults only.
package tracks;

import android.content.Context;

public final class TrackParamsBuilder {
    public TrackParamsBuilder(Context context) {
    }
}
