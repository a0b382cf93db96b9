package support;

import android.view.MotionEvent;
import android.view.View;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;

/** Hands the touch overlay's events to the activity's gesture detector. */
public class TouchHandler implements View.OnTouchListener {
    private final PlayStreamEPGActivity a;

    public TouchHandler(PlayStreamEPGActivity a, int kind) {
        this.a = a;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        a.gestureDetector.onTouchEvent(event);
        return true;
    }
}
