/*
 * Acts when the panel's slide animation ends: kind 1 moves focus to the channel list and kind 0
 * does nothing. Start, cancel and repeat are ignored.
 */
package handlers;

import android.animation.Animator;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;

/** End of the panel slide: 0 leaves it out (off-screen, so the next showFullscreen slides it back), 1 focusChannelList. */
public class PanelAnimationListener implements Animator.AnimatorListener {
    private final PlayStreamEPGActivity activity;
    private final int kind;

    public PanelAnimationListener(PlayStreamEPGActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Animator also calls onAnimationEnd after a cancel, so kind 1 focuses the list even when
        // the slide is cut short.
        if (kind == 1) {
            activity.focusChannelList();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
