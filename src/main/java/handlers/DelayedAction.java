/*
 * A Runnable posted with a delay, whose kind, fixed at construction, picks one of three one-shot
 * UI actions on the activity. Kinds outside 0 to 3 do nothing.
 */
package handlers;

import android.view.View;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;

/** 0 and 1 turn VLC's subtitles off; 2 / 3 hide the left / right seek arrow. */
public class DelayedAction implements Runnable {
    private final PlayStreamEPGActivity activity;
    private final int kind;

    public DelayedAction(PlayStreamEPGActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0 || kind == 1) {
            // Skipped while no VLC player exists; SPU track -1 disables subtitles in libVLC.
            if (activity.vlcPlayer != null) {
                activity.vlcPlayer.setSpuTrack(-1);
            }
        } else if (kind == 2) {
            activity.leftArrow.setVisibility(View.GONE);
        } else if (kind == 3) {
            activity.rightArrow.setVisibility(View.GONE);
        }
    }
}
