// Stand-in for an ExoPlayer Format as the track dialogs show it: its label.
package tracks;

public final class Track {
    /** NAME= of a rendition, or the RESOLUTION / BANDWIDTH of a variant. */
    public final String label;

    public Track(String label) {
        this.label = label;
    }
}
