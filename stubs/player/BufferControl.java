// Stand-in for ExoPlayer's DefaultLoadControl: the buffer durations it was built with (ms).
package player;

public final class BufferControl {
    final int minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferAfterRebufferMs;

    BufferControl(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferAfterRebufferMs) {
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
        this.bufferForPlaybackMs = bufferForPlaybackMs;
        this.bufferAfterRebufferMs = bufferAfterRebufferMs;
    }
}
