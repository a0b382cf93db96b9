/*
 * Two static helpers for edge-to-edge playback. One lets the window's content draw beneath the
 * system bars, and the other makes hidden bars come back only briefly after an edge swipe.
 */
package insets;

import android.view.Window;
import android.view.WindowInsetsController;

public final class InsetsHelper {
    /** The content is laid out under the system bars. */
    public static void disableDecorFit(Window window) {
        window.setDecorFitsSystemWindows(false);
    }

    /** Hidden system bars show for a while on a swipe from the edge. */
    public static void setTransientBars(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
