// Stand-in for ExoPlayer's HLS playlist parser factory: the player reads master playlists itself.
package hls;

public final class PlaylistParserFactory {
    public PlaylistParserFactory(int flags, boolean exposeCea608) {
    }
}
