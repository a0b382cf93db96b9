// Stand-in for ExoPlayer's ExoPlayer.Builder: builds the player on the caller's looper.
package player;

import android.content.Context;
import android.os.Looper;

import source.SourceFactory;
import tracks.TrackPicker;

public final class PlayerBuilder {
    private SourceFactory mediaSourceFactory;
    private TrackPicker trackSelector;

    public PlayerBuilder(Context context) {
    }

    /**
     * Ignored here, whereas ExoPlayer builds its renderers with this factory.
     */
    public void setRenderersFactory(RendererSetup renderersFactory) {
    }

    public void setMediaSourceFactory(SourceFactory mediaSourceFactory) {
        this.mediaSourceFactory = mediaSourceFactory;
    }

    public void setTrackSelector(TrackPicker trackSelector) {
        this.trackSelector = trackSelector;
    }

    /**
     * Ignored here, whereas ExoPlayer's player buffers by this load control.
     */
    public void setLoadControl(BufferControl loadControl) {
    }

    /** The player's application looper is the building thread's looper, else the main one. */
    public StreamPlayer build() {
        Looper looper = Looper.myLooper();
        return new StreamPlayer(looper != null ? looper : Looper.getMainLooper(), mediaSourceFactory, trackSelector);
    }
}
