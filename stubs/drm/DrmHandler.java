// Stand-in for ExoPlayer's DrmSessionManager: the handler a source gets.
package drm;

public interface DrmHandler {
    /** For content without DRM. */
    DrmHandler UNSUPPORTED = new DrmHandler() {
    };
}
