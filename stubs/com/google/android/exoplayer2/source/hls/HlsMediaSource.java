// Stand-in for ExoPlayer's HlsMediaSource: its Factory gives a source whose master playlist the player reads.
package com.google.android.exoplayer2.source.hls;

import hls.PlaylistParserFactory;
import player.MediaEntry;
import source.StreamSource;
import upstream.StreamDataFactory;

public final class HlsMediaSource {
    public static final class Factory {
        public boolean allowChunklessPreparation;
        public PlaylistParserFactory playlistParserFactory;
        private final StreamDataFactory dataFactory;

        public Factory(StreamDataFactory dataFactory) {
            this.dataFactory = dataFactory;
        }

        public StreamSource createMediaSource(MediaEntry entry) {
            return new StreamSource(entry.uri, dataFactory, false);
        }
    }
}
