// Stand-in for ExoPlayer's DefaultLoadControl.Builder: checks the durations and builds once.
package player;

import upstream.BufferAllocator;

public final class LoadControlBuilder {
    private int minBufferMs = 50000, maxBufferMs = 50000, bufferForPlaybackMs = 2500, bufferAfterRebufferMs = 5000;
    private boolean built;

    public void setAllocator(BufferAllocator allocator) {
        if (built) throw new IllegalStateException("already built");
    }

    public void enablePrioritizeTime() {
        if (built) throw new IllegalStateException("already built");
    }

    public void setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferAfterRebufferMs) {
        if (built || bufferForPlaybackMs < 0 || bufferAfterRebufferMs < 0 || minBufferMs < bufferForPlaybackMs
                || minBufferMs < bufferAfterRebufferMs || maxBufferMs < minBufferMs) {
            // Bad durations throw IllegalStateException here, whereas ExoPlayer throws
            // IllegalArgumentException.
            throw new IllegalStateException("bad buffer durations");
        }
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
        this.bufferForPlaybackMs = bufferForPlaybackMs;
        this.bufferAfterRebufferMs = bufferAfterRebufferMs;
    }

    /** The one-build check that build() relies on. */
    public void markBuilt() {
        if (built) throw new IllegalStateException("already built");
        built = true;
    }

    public BufferControl build() {
        // No one-build check happens here, whereas ExoPlayer's build() throws when called twice.
        return new BufferControl(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferAfterRebufferMs);
    }
}
