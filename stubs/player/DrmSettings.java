// Stand-in for ExoPlayer's MediaItem.DrmConfiguration: a plain URI never carries one.
package player;

public final class DrmSettings {
}
