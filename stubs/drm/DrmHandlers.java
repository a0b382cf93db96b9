// Stand-in for ExoPlayer's DefaultDrmSessionManagerProvider: a handler for DRM settings.
package drm;

import player.DrmSettings;

public final class DrmHandlers {
    public static StandardDrmHandler create(DrmSettings settings) {
        return new StandardDrmHandler(settings);
    }
}
