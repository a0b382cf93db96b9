// Stand-in for ExoPlayer's DashMediaSource: its Factory gives a source the player opens like any other.
package com.google.android.exoplayer2.source.dash;

import player.MediaEntry;
import source.StreamSource;
import upstream.StreamDataFactory;

public final class DashMediaSource {
    public static final class Factory {
        private final StreamDataFactory dataFactory;

        public Factory(StreamDataFactory dataFactory) {
            this.dataFactory = dataFactory;
        }

        public StreamSource createMediaSource(MediaEntry entry) {
            return new StreamSource(entry.uri, dataFactory, false);
        }
    }
}
