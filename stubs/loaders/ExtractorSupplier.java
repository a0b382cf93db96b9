// Stand-in for ExoPlayer's progressive extractor provider: the extractors and their flags.
package loaders;

import extractor.ExtractorSet;

public final class ExtractorSupplier {
    final ExtractorSet extractors;
    final int flags;

    public ExtractorSupplier(ExtractorSet extractors, int flags) {
        this.extractors = extractors;
        this.flags = flags;
    }
}
