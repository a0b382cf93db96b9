/*
 * Turns touch gestures into D-pad key-up events on the activity, so touch reuses the remote's key
 * handling. kind is ignored.
 */
package handlers;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;

/** Touch as the remote: a tap is the centre key, a fling the arrow key of its direction. */
public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final PlayStreamEPGActivity activity;

    public SwipeGestureListener(PlayStreamEPGActivity activity, int kind) {
        this.activity = activity;
    }

    private boolean key(int code) {
        activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the down event; without it GestureDetector would not report the
        // tap or fling that follows.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return key(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The axis with the larger speed wins, and a tie takes the vertical branch. Positive x
        // points right and positive y points down, so a swipe down sends DPAD_DOWN.
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            return key(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
        }
        return key(velocityY > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
    }
}
