/*
 * Forwards every touch on the overlay to the activity's gesture detector and claims the event.
 */
package support;

import android.view.MotionEvent;
import android.view.View;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;

/** Hands the touch overlay's events to the activity's gesture detector. */
public class TouchHandler implements View.OnTouchListener {
    private final PlayStreamEPGActivity activity;

    public TouchHandler(PlayStreamEPGActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.gestureDetector.onTouchEvent(event);
        // Returns true even when the detector ignores the event. This keeps the rest of the
        // gesture coming to this listener, and the views below receive none of it.
        return true;
    }
}
