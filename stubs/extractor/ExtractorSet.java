// Stand-in for ExoPlayer's DefaultExtractorsFactory: seek mode and flags.
package extractor;

public final class ExtractorSet {
    public int seekMode;
    int flags;

    public void addFlags(int flags) {
        this.flags |= flags;
    }
}
