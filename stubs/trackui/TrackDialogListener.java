// Stand-in for ExoPlayer's TrackSelectionDialog listener: told when a track dialog closes.
package trackui;

public interface TrackDialogListener {
    void onTrackDialogClosed();
}
