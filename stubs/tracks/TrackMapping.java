// Stand-in for ExoPlayer's MappingTrackSelector.MappedTrackInfo: tracks per renderer.
package tracks;

public final class TrackMapping {
    public final int rendererCount;
    /** trackGroups[rendererIndex][trackIndex] */
    public final Track[][] trackGroups;

    public TrackMapping(Track[][] trackGroups) {
        this.rendererCount = trackGroups.length;
        this.trackGroups = trackGroups;
    }
}
