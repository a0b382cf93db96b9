// Stand-in for ExoPlayer's Bundleable.Creator: rebuilds a value from a Bundle.
package bundle;

import android.os.Bundle;

public interface BundleFactory {
    BundleValue fromBundle(Bundle bundle);
}
