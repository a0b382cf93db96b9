package handlers;

import android.view.View;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;

/** 0 and 1 turn VLC's subtitles off; 2 / 3 hide the left / right seek arrow. */
public class DelayedAction implements Runnable {
    private final PlayStreamEPGActivity a;
    private final int kind;

    public DelayedAction(PlayStreamEPGActivity a, int kind) {
        this.a = a;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0 || kind == 1) {
            if (a.vlcPlayer != null) {
                a.vlcPlayer.setSpuTrack(-1);
            }
        } else if (kind == 2) {
            a.leftArrow.setVisibility(View.GONE);
        } else if (kind == 3) {
            a.rightArrow.setVisibility(View.GONE);
        }
    }
}
