// Stand-in for ExoPlayer's DefaultDrmSessionManager: the DRM settings it serves.
package drm;

import player.DrmSettings;

public final class StandardDrmHandler implements DrmHandler {
    final DrmSettings settings;

    StandardDrmHandler(DrmSettings settings) {
        this.settings = settings;
    }
}
