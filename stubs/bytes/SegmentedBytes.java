// Stand-in for okio's SegmentedByteString: byte segments and their cumulative end offsets.
package bytes;

public class SegmentedBytes {
    public final byte[][] segments;
    public final int[] directory;

    public SegmentedBytes(byte[][] segments, int[] directory) {
        this.segments = segments;
        this.directory = directory;
    }
}
