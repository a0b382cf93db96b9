/*
 * Mutates the passed LayoutParams in place and returns nothing, so the caller must apply them to
 * its window.
 */
package display;

import android.view.WindowManager;

public final class CutoutHelper {
    /** Lets the window extend into a display cutout on the short edges. */
    public static void allowShortEdges(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
