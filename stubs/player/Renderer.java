// Stand-in for an ExoPlayer renderer: only its track type (1 audio, 2 video, 3 text).
package player;

public final class Renderer {
    public final int trackType;

    Renderer(int trackType) {
        this.trackType = trackType;
    }
}
