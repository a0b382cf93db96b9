// Stand-in for ExoPlayer's DefaultAllocator: the stand-in player keeps no sample buffers.
package upstream;

public final class BufferAllocator {
}
