// Stand-in for ExoPlayer's Bundleable: a value that can be stored in a Bundle.
package bundle;

/**
 * Declares no toBundle(), which ExoPlayer's Bundleable requires.
 */
public interface BundleValue {
}
