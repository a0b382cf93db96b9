/*
 * When an overlay button gains focus, kind 11 passes focus on to the channel list, and every other
 * kind shows the EPG overlay, marks it shown and restarts the hide timer. Losing focus does
 * nothing.
 */
package handlers;

import android.view.View;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;

/** A focused overlay button keeps the overlay up and restarts the hide timers; 11 (menu) hands focus to the channel list. */
public class ButtonFocusHandler implements View.OnFocusChangeListener {
    private final PlayStreamEPGActivity activity;
    private final int kind;

    public ButtonFocusHandler(PlayStreamEPGActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        if (kind == 11) {
            // Handing focus on right away keeps this button from holding focus itself.
            activity.focusChannelList();
        } else {
            activity.epgLayoutContainer.setVisibility(View.VISIBLE);
            activity.overlayShown = true;
            activity.scheduleHideControls();
        }
    }
}
