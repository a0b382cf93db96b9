// Stand-in for ExoPlayer's Player.Listener: playback state and error callbacks.
package player;

public interface PlayerListener {
    /** 1 idle, 2 buffering, 3 ready, 4 ended. */
    void onPlaybackStateChanged(int state);

    /**
     * Gets whatever the load threw, whereas ExoPlayer passes a PlaybackException.
     */
    void onPlayerError(Exception error);
}
