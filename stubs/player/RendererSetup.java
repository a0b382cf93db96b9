// Stand-in for ExoPlayer's DefaultRenderersFactory: the two options the app sets.
package player;

import android.content.Context;

public final class RendererSetup {
    public boolean enableDecoderFallback;
    public int extensionRendererMode;

    public RendererSetup(Context context) {
    }
}
